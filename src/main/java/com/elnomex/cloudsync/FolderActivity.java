/*
 * A folder picker over device storage in which each folder level is its own activity instance.
 * With a "local_path" extra it lists that folder. Without the extra it lists storage roots when
 * more than one app storage directory exists, and otherwise the external storage root. Tapping a
 * directory starts a new FolderActivity for it and finishes this one. The select control saves
 * globalPath through SessionManagement and finishes with result code 7351. Rows are Items: folders
 * first, then non-image files, each group sorted, all held in dir and shown by FileAdapter.
 */
package com.elnomex.cloudsync;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class FolderActivity extends AppCompatActivity {
    private static final int VERTICAL_ITEM_SPACE = 48;
    /**
     * Starts with folder rows, gets the file rows appended, and is the list handed to the adapter.
     */
    private final List<Item> dir = new ArrayList<Item>();
    private final List<Item> fls = new ArrayList<Item>();
    private final Stack<String> pathStack = new Stack<String>();
    private final List<String> checkedPaths = new ArrayList<String>();
    private File currentDir;
    private File[] filesDirs;
    private FileAdapter adapter;
    private int scrollPosition;
    private RecyclerView recylerView;
    private String tmpPathBuff;
    private boolean exceptionLaunched = false;
    /**
     * True only in the storage-roots view. It is passed to FileAdapter and cleared once a
     * directory is chosen.
     */
    private boolean hasExternalSD = false;
    private TextView folderIdSlect;
    private String fileName = null;
    /**
     * The folder that select will save. It is set from the extra, or in the click handler, and
     * stays null in the roots view, where select only shows a toast.
     */
    String globalPath;
    SessionManagement sessionManagement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);

        sessionManagement = new SessionManagement(FolderActivity.this);
        recylerView = findViewById(R.id.recylerView);
        folderIdSlect = findViewById(R.id.folderIdSlect);

        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recylerView.setNestedScrollingEnabled(false);

        recylerView.setLayoutManager(new LinearLayoutManager(this));

        // Every child instance is started with this extra, so only the first instance can show the
        // roots view.
        if(getIntent().hasExtra("local_path")){
            globalPath = getIntent().getStringExtra("local_path");
          setupData(new File(getIntent().getStringExtra("local_path")));
        }else{
            // getExternalFilesDirs returns one entry per storage volume, so more than one entry
            // means a second volume such as a removable card.
            filesDirs = ContextCompat.getExternalFilesDirs(this, null);
            if (filesDirs.length > 1) {
                hasExternalSD = true;
                setupMultipleStorage(filesDirs);
            }
            else {
                // currentDir is set only on this path; an instance launched with the extra keeps
                // it null.
                currentDir = Environment.getExternalStorageDirectory();
                setupData(currentDir);
            }
        }

        folderIdSlect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null or empty, as in the roots view, gets the toast instead of a result.
                if(globalPath != null && !globalPath.equals("")){
                    Intent intent = new Intent();
                    sessionManagement.setFolderPath(globalPath);
                    // The chosen path travels through SessionManagement, not the intent, and
                    // callers must check for code 7351.
                    setResult(7351, intent);
                    finish();
                }else{
                    Toast.makeText(FolderActivity.this, "Please select folder to sync", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setupData(File folder) {
        // listFiles returns null for an unreadable folder; the loop then throws, the catch prints
        // it, and the empty-folder toast follows.
        File[] files = folder.listFiles();
        try {
            for (File file : files) {

                Date lastModDate = new Date(file.lastModified());
                DateFormat formater = DateFormat.getDateInstance();
                String formattedDate = formater.format(lastModDate);
                if (file.isDirectory()) {

                    int itemNumber = 0;
                    // An unreadable subfolder is shown as "0 items".
                    File[] listSubFiles = file.listFiles();

                    if (listSubFiles != null) {
                        itemNumber = listSubFiles.length;
                    }

                    String numElementsStr = String.valueOf(itemNumber);
                    // Example: one child gives "1 item", while zero or five give "0 items" and "5
                    // items".
                    String numElements = (itemNumber == 1) ?  numElementsStr + " item" : numElementsStr + " items";
                    dir.add(new Item(file.getName(), numElements, formattedDate, file.getAbsolutePath(), "directory_icon"));
                }
                else {
                    fileName = file.getName();
                    // With no dot, lastIndexOf gives -1 and substring(0) keeps the whole name, so
                    // "README" is compared as is. The comparison is case-sensitive, so "a.JPG" is
                    // not skipped.
                    int i = fileName.lastIndexOf('.');
                    fileName = fileName.substring(i+1);

                    // Image files are left out of the list entirely.
                    if (fileName.equals("jpg")|| fileName.equals("png") || fileName.equals("jpeg") || fileName.equals("bmp")) {
                        /* nothing */
                    } else if (fileName.equals("mp3") || fileName.equals("flac")) {
                        fls.add(new Item(file.getName(), getFileSize(file.length()), formattedDate, file.getAbsolutePath(), "music_icon"));
                    } else {
                        fls.add(new Item(file.getName(), getFileSize(file.length()), formattedDate, file.getAbsolutePath(), "file_icon"));
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Each group is sorted by Item's own ordering before the two are joined.
        Collections.sort(dir);
        Collections.sort(fls);

        dir.addAll(fls); // QUI FILE VIENE AGGIUNTO: NON E' PIU' POSSIBILE ISOLARE SOLI LE CARTELLE
        if (dir.isEmpty()) {
            Toast.makeText(this, R.string.empty_folder, Toast.LENGTH_SHORT).show();
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
        }




        setupAdapter();
    }


    private String getFileSize(long bytes) {
        // Example: 1536 gives log10 ratio 1.06, truncated to 1, so 1.5 then "1.5 kB". 1023 stays
        // in group 0 and gives "1,023 B".
        if (bytes <= 0) return "0 Byte";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(bytes)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    private void setupMultipleStorage(File[] storageDirs) {

        // Slot 0 is shown as internal storage and slot 1 as removable; further volumes are not shown.
        // counter advances for every non-null entry, so a path without "/Android/data/" leaves its
        // slot null.
        String[] rootpaths = new String[Math.max(2, storageDirs.length)];
        int counter = 0;

        for (File file : storageDirs) {
            if (file != null) {
                String rootpath;
                String path = file.getAbsolutePath();
                // Example: "/storage/emulated/0/Android/data/x/files" cuts to
                // "/storage/emulated/0".
                int pos = path.indexOf("/Android/data/");
                if (pos >= 0 && pos <= path.length()) {
                    rootpath = path.substring(0, pos);
                    rootpaths[counter] = rootpath;
                }
                counter++;
            }
        }

        // The internal row is added whatever rootpaths[0] holds, while the removable row depends
        // on slot 1.
        dir.add(new Item(getString(R.string.internal_storage), "", "", rootpaths[0], "directory_icon"));

        if (rootpaths[1] != null)
            dir.add(new Item(getString(R.string.removable_sd), "", "", rootpaths[1], "directory_icon"));

        setupAdapter();
    }

    private void setupAdapter() {
        // Each rebuild clears exceptionLaunched and makes a new adapter over the current dir list.
        exceptionLaunched = false;
        adapter = new FileAdapter(this, R.layout.recycler_row, dir, hasExternalSD);
        adapter.setOnFileClickedListener(new FileAdapter.onFileClickedListener() {
            @Override
            public void onFileClick(String path) {
                boolean isScendingDir = false;
                // Saved so a later setupAdapter call in this instance can scroll back to this row.
                scrollPosition = ((LinearLayoutManager)recylerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                // In the roots view, or when launched with the extra and currentDir is null,
                // globalPath is left as it is here.
                if (currentDir != null && !hasExternalSD) {
                    tmpPathBuff = currentDir.getAbsolutePath();
                    globalPath = tmpPathBuff;
                }

                File pathToGo = new File(path);
                // Only directories navigate; tapping a file changes only the flags below.
                if (pathToGo.isDirectory()) {
                    currentDir = new File(path);
                    isScendingDir = hasExternalSD;

                    if (pathStack.isEmpty())
                        if (hasExternalSD) {
                            hasExternalSD = false;
                        }

                    // The child shows the tapped folder, and finishing this instance keeps one
                    // picker level on the back stack.
                    Intent intent = new Intent(FolderActivity.this, FolderActivity.class);
                    intent.putExtra("local_path", path);
                    globalPath = path;
                    startActivity(intent);
                    finish();
                }

                // A path is pushed only for a directory tapped outside the roots view.
                if (!exceptionLaunched && !isScendingDir && pathToGo.isDirectory()) {
                    pathStack.push(tmpPathBuff);
                }
                else {
                    if (hasExternalSD)
                        hasExternalSD = false;

                }
            }
        });

        // The scroll is applied before the new adapter is attached.
        recylerView.getLayoutManager().scrollToPosition(scrollPosition);
        recylerView.setAdapter(adapter);
    }

    /**
     * Returns null when this instance was launched with the "local_path" extra.
     */
    public File getCurrentDir() {
        return this.currentDir;
    }

}
