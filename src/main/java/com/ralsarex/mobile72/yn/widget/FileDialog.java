/*
 * Lists one folder at a time as rows of File objects, with a null row at the top standing for the
 * parent folder. onCreate finds the starting folder, and showFolder rebuilds the adapter for each
 * folder visited. onListItemClick moves into a folder, or hands a file to another app or back to
 * the caller, depending on the OPEN extra. mCurrentDir holds the shown folder so that the parent
 * row knows where to go.
 */
package com.ralsarex.mobile72.yn.widget;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.yn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Browses a folder (layout widget_file_dialog): folders first, then files, each sorted by name,
 * with a ".." row that goes up one folder. Extras: "START_PATH" (String) the folder to open
 * (the nearest existing folder above it when it does not exist), "OPEN" (boolean) true to open
 * a chosen file with ACTION_VIEW, false to return it as the result data, "theme" (int) a style
 * resource, R.style.Default when absent.
 */
public class FileDialog extends ListActivity {

	private static final String EXTRA_START_PATH = "START_PATH";
	private static final String EXTRA_OPEN = "OPEN";
	private static final String EXTRA_THEME = "theme";
	private static final String PARENT = "..";

	private File mCurrentDir;
	private boolean mOpen;
	private TextView mPathView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The theme is set before super.onCreate so it applies to the views this activity creates.
		setTheme(intent.getIntExtra(EXTRA_THEME, R.style.Default));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_file_dialog);
		mPathView = (TextView) findViewById(R.id.widget_file_dialog_path);
		// OPEN defaults to true, so without the extra a chosen file is opened rather than
		// returned.
		mOpen = intent.getBooleanExtra(EXTRA_OPEN, true);

		String start = intent.getStringExtra(EXTRA_START_PATH);
		File dir = new File(start == null ? "/" : start);
		// Climbs until it reaches an existing folder. For example, "/sdcard/none/a.txt" goes up to
		// "/sdcard" if that is the first one that exists. When no existing folder is found, the
		// root is used.
		while (dir != null && !dir.isDirectory()) {
			dir = dir.getParentFile();
		}
		showFolder(dir == null ? new File("/") : dir);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = (File) l.getItemAtPosition(position);
		// The null row is the parent entry. showFolder ignores a null parent, so that case changes
		// nothing.
		if (file == null) {
			showFolder(mCurrentDir.getParentFile());
		} else if (file.isDirectory()) {
			showFolder(file);
		} else if (mOpen) {
			openFile(file);
		} else {
			// Returns the file as a file URI in the result data and closes the browser.
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			finish();
		}
	}

	private void showFolder(File dir) {
		if (dir == null) {
			return;
		}
		mCurrentDir = dir;
		mPathView.setText(dir.getAbsolutePath());

		List<File> rows = new ArrayList<File>();
		// The root has no parent, so it gets no ".." row.
		if (dir.getParentFile() != null) {
			// null stands for the ".." row
			rows.add(null);
		}
		// listFiles gives null for a folder it cannot read; the list then holds only the ".." row.
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// Folders sort before files, and names within each group compare without
					// regard to case.
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			rows.addAll(Arrays.asList(children));
		}
		setListAdapter(new FileAdapter(rows));
	}

	private void openFile(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(dot + 1).toLowerCase(Locale.US));
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app accepts the type, a short toast appears and the folder stays shown.
			Toast.makeText(this, R.string.widget_file_dialog_no_app, Toast.LENGTH_SHORT).show();
		}
	}

	private class FileAdapter extends ArrayAdapter<File> {

		FileAdapter(List<File> rows) {
			super(FileDialog.this, R.layout.widget_file_dialog_item, rows);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.widget_file_dialog_item, parent, false);
			}
			File file = getItem(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.widget_file_dialog_icon);
			TextView name = (TextView) convertView.findViewById(R.id.widget_file_dialog_name);
			// The parent row gets the folder icon and the ".." label.
			boolean folder = file == null || file.isDirectory();
			icon.setImageResource(folder ? R.drawable.widget_folder : R.drawable.widget_file);
			name.setText(file == null ? PARENT : file.getName());
			return convertView;
		}
	}
}
