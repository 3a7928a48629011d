package com.symerio.musicbox.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件浏览
 * Lists one folder: a row back to the storage root and one up to the parent folder (both only
 * below the root), then the subfolders and the files whose extension has an icon, sorted by
 * FileComparator. Tapping a folder opens it; tapping a file hands its path to the listener.
 */
final class FileBrowser extends ListView implements AdapterView.OnItemClickListener {

	interface Listener {
		void onFilePicked(String path);
	}

	/** Icon keys for the root row, the parent row and folders; other keys are file extensions. */
	static final String ROOT = "/mnt/sdcard";
	static final String PARENT = "..";
	static final String FOLDER = ".";

	private final Map<String, Integer> icons;
	private final Listener listener;
	private final String rootPath;
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	FileBrowser(Context context, Map<String, Integer> icons, Listener listener) {
		super(context);
		this.icons = icons;
		this.listener = listener;
		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		setOnItemClickListener(this);
		showFolder(rootPath);
	}

	private void showFolder(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		rows.clear();
		if (!path.equals(rootPath)) {
			addRow(ROOT, rootPath, icons.get(ROOT));
			addRow(PARENT, new File(path).getParent(), icons.get(PARENT));
		}
		Arrays.sort(files, new FileComparator(listener));
		for (File file : files) {
			if (file.isDirectory()) {
				addRow(file.getName(), file.getAbsolutePath(), icons.get(FOLDER));
			} else {
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
				if (extension.length() > 0 && icons.containsKey(extension)) {
					addRow(name, file.getAbsolutePath(), icons.get(extension));
				}
			}
		}
		setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.activity_list_item,
				new String[]{"name", "icon"}, new int[]{android.R.id.text1, android.R.id.icon}));
	}

	private void addRow(String name, String path, Integer icon) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("name", name);
		row.put("path", path);
		row.put("icon", icon);
		rows.add(row);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = (String) rows.get(position).get("path");
		if (new File(path).isDirectory()) {
			showFolder(path);
		} else {
			listener.onFilePicked(path);
		}
	}
}
