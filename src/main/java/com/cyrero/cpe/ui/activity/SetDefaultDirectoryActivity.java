/*
 * Lists the top-level folders of external storage, sorted by path. The tapped folder's path is
 * saved as the default through CPEConfig, and the screen then closes.
 */
package com.cyrero.cpe.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrero.cpe.R;
import com.cyrero.cpe.common.CPEConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the folders of the phone's storage; the one tapped becomes the default local folder.
 */
public class SetDefaultDirectoryActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ArrayList<File> m_folders = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_default_storage_view);
		m_bNeedBack = false;
		findViewById(R.id.btn_back).setOnClickListener(this);

		ArrayList<String> names = new ArrayList<String>();
		// listFiles returns null when the directory cannot be read, which leaves the list empty.
		File[] files = Environment.getExternalStorageDirectory().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					m_folders.add(file);
				}
			}
		}
		// Sorted before the names are built, so list position n is m_folders index n. File
		// compares paths case-sensitively here, so Music comes before download.
		Collections.sort(m_folders);
		for (File folder : m_folders) {
			names.add(folder.getName());
		}
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CPEConfig.getInstance().setDefaultDir(m_folders.get(position).getPath());
		finish();
	}

	@Override
	public void onClick(View v) {
		// Back leaves without changing the saved folder.
		finish();
	}
}
