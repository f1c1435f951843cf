package com.appspot.sohguanh.HelpCookAd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Folder browser built on AlertDialog. Tapping a list entry only records it, the back/next button
 * rebuilds the dialog at m_prevPath, and OK reports the choice to the listener.
 */
public class FileChooserDialog extends AlertDialog {

	private static String TAG = "FileChooserDialog";

	private static String GO_BACK = "[Go back to folder]";

	private String m_fileList[];

	private File m_startPath = new File("/");

	// default is to choose a file
	private boolean m_folderOnly = false;

	private FileSelectedListener m_fileSelectedListener;

	private String m_selectedFile;

	private File m_prevPath = new File("/");

	interface FileSelectedListener extends EventListener {
		void fileSelected(FileSelectedEvent fse);
	}

	class FileSelectedEvent extends EventObject {
		private String m_selectedFile;

		public String getSelectedFile() {
			return m_selectedFile;
		}

		public FileSelectedEvent(Object source) {
			super(source);
			// The source is the selected path string, so it is cast back here.
			m_selectedFile = (String) source;
		}
	}

	private Context m_context;

	public FileChooserDialog(Context context) {
		super(context);
		m_context = context;
		// GO_BACK is static, so each new dialog overwrites the shared label with the localized
		// text. Any entry whose name equals it, ignoring case, is treated as going up.
		GO_BACK = m_context.getResources().getString(R.string.go_up);
	}

	public FileChooserDialog(Context context, int theme) {
		super(context, theme);
		m_context = context;
		GO_BACK = m_context.getResources().getString(R.string.go_up);
	}

	public FileChooserDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		m_context = context;
		GO_BACK = m_context.getResources().getString(R.string.go_up);
	}

	public String getSelectedFile() {
		return m_selectedFile;
	}

	/**
	 * Null falls back to external storage. m_prevPath is reset too, so the first listing has no
	 * go-up entry.
	 */
	public void setStartPath(File startPath) {
		if (startPath == null) {
			m_startPath = Environment.getExternalStorageDirectory();
		} else {
			m_startPath = startPath;
		}
		m_prevPath = m_startPath;
	}

	public void setOnFileSelectedListener(FileSelectedListener fsl) {
		m_fileSelectedListener = fsl;
	}

	public void setFolderOnly(boolean folderOnly) {
		m_folderOnly = folderOnly;
	}

	public boolean getFolderOnly() {
		return m_folderOnly;
	}

	/**
	 * Fills m_fileList with sorted names. A go-up entry is put first only when m_prevPath differs
	 * from m_startPath. A missing path or an empty folder gives an empty array.
	 */
	private void loadFileList(String startPath) {
		File startLoadPath = new File(startPath);

		if (startLoadPath.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					// accept only names that are not hidden
					return (!filename.startsWith("."));
				}
			};

			// list() returns null when the path is not a readable directory.
			String[] tempFileArr = startLoadPath.list(filter);

			if (tempFileArr == null || tempFileArr.length == 0) {
				// nothing to list
				m_fileList = new String[0];
			} else {
				// put all temp file name into a list
				List<String> tempList = new LinkedList<String>();
				for (String i : tempFileArr) {
					tempList.add(i);
				}

				// sort the temp list
				Collections.sort(tempList, new Comparator<String>() {
					public int compare(String o1, String o2) {
						return o1.compareTo(o2);
					}
				});

				// copy the sorted names back into the array
				Iterator<String> it = tempList.iterator();
				int counter = 0;
				while (it.hasNext()) {
					tempFileArr[counter++] = it.next();
				}

				// check to see if it is not at the start path
				if (!m_startPath.getPath().equalsIgnoreCase(
						m_prevPath.getPath())) {
					// since it is not the start path, key in an additional
					// choice to go up
					m_fileList = new String[tempFileArr.length + 1];

					// set the first element to GO_BACK
					m_fileList[0] = GO_BACK;

					for (int i = 0; i < tempFileArr.length; i++) {
						m_fileList[i + 1] = tempFileArr[i];
					}
				} else {
					// for the start path, there is no GO_BACK
					m_fileList = new String[tempFileArr.length];

					for (int i = 0; i < tempFileArr.length; i++) {
						m_fileList[i] = tempFileArr[i];
					}
				}
			}
		} else {
			// nothing to list
			m_fileList = new String[0];
		}
	}

	/**
	 * Builds and shows a new dialog each time. startPath is the folder whose entries the click
	 * handlers resolve against.
	 */
	final private void createDialog(final String startPath) {
		// immediately load up the initial start path
		loadFileList(startPath);

		// initialize dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		// change title to Choose File if it is choosing file
		if (!m_folderOnly) {
			builder.setTitle(m_context.getResources()
					.getString(R.string.choose_file));
		} else if (m_folderOnly) {
			builder.setTitle(m_context.getResources().getString(
					R.string.choose_folder));
		}

		// insert files into a dialog (whether showing files or folders)
		if (m_fileList != null) {
			// -1 means no entry is preselected.
			builder.setSingleChoiceItems(m_fileList, -1,
					new DialogInterface.OnClickListener() {
						// A tap changes no screen, only m_prevPath or m_selectedFile.
						public void onClick(DialogInterface dialog, int which) {
							// to handle going up a folder
							if (GO_BACK.equalsIgnoreCase(m_fileList[which])) {
								// The parent of the shown folder becomes the next path.
								m_prevPath = (new File(startPath))
										.getParentFile();
							} else {
								// a folder becomes the next path to show,
								// a file becomes the selection
								File sel = new File(startPath, m_fileList[which]);

								if (sel.isDirectory()) {
									m_prevPath = new File(startPath
											+ "/" + m_fileList[which]);
								} else {
									// This selection stays set while browsing until another file
									// is tapped.
									m_selectedFile = startPath
											+ "/" + m_fileList[which];
								}
							}
						}
					});

			builder.setNegativeButton(m_context.getResources().getString(
					R.string.back_next), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Reloads at m_prevPath, which is the same folder if nothing was tapped.
					createDialog(m_prevPath.getPath());
				}
			});

			builder.setNeutralButton(
					m_context.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			builder.setPositiveButton(
					m_context.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Nothing is reported unless m_prevPath is an existing directory. In
							// folder mode that is the last folder tapped. In file mode only a
							// non-empty selection is sent.
							if (m_prevPath.isDirectory()) {
								if (m_folderOnly) {
									m_selectedFile = m_prevPath.getPath();
									if (m_fileSelectedListener != null) {
										m_fileSelectedListener
												.fileSelected(new FileSelectedEvent(
														m_selectedFile));
									}
								} else {
									if ((m_selectedFile != null)
											&& (!"".equalsIgnoreCase(m_selectedFile))) {
										if (m_fileSelectedListener != null) {
											m_fileSelectedListener
													.fileSelected(new FileSelectedEvent(
															m_selectedFile));
										}
									}
								}
							}
						}
					});

			builder.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		// Does not show this dialog itself. It opens a freshly built one at the start path.
		createDialog(m_startPath.getPath());
	}
}
