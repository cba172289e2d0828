package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;

import app.data.TodoDbHelper;

/** Backs the todo store up to a file in the app's files folder and restores it from there. */
public class BackupActivity extends TodoBannerActivity {
    public File backupFile;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BackupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme("TodoTheme.LightMode", "TodoTheme.DarkMode");
        applyStatusBarColor();
        setContentLayoutWithAd("fassdk_todo_activity_backup", false);
        backupFile = new File(getFilesDir(), "todo_backup.db");
        resourceLoader.findViewById(this, "iv_back_btn").setOnClickListener(v -> finish());
        resourceLoader.findViewById(this, "tv_backup_btn").setOnClickListener(this::onBackupClick);
        resourceLoader.findViewById(this, "tv_restore_btn").setOnClickListener(this::onRestoreClick);
        showInfo();
    }

    public final void showInfo() {
        TextView info = resourceLoader.findViewById(this, "tv_backup_info");
        // Uses the backup file's last-modified time, which each backup updates, formatted for the
        // device's locale.
        info.setText(backupFile.exists()
                ? String.format(resourceLoader.getString("fassdk_todo_backup_info"), DateFormat.getDateTimeInstance().format(new Date(backupFile.lastModified())))
                : resourceLoader.getString("fassdk_todo_backup_none"));
        // Restore is offered only while a backup file exists.
        resourceLoader.findViewById(this, "tv_restore_btn").setEnabled(backupFile.exists());
    }

    private void onBackupClick(View v) {
        // Closed first so the copy is taken with no open database connection on the file.
        TodoDbHelper.getInstance(this).close();
        if (copy(getDatabasePath(TodoDbHelper.DB_NAME), backupFile))
            Toast.makeText(this, resourceLoader.getString("fassdk_todo_backup_done"), Toast.LENGTH_SHORT).show();
        // Refreshed so the shown time and the restore button follow the new file.
        showInfo();
    }

    private void onRestoreClick(View v) {
        // The live database file is overwritten in place, so its connection is closed before
        // writing.
        TodoDbHelper.getInstance(this).close();
        if (copy(backupFile, getDatabasePath(TodoDbHelper.DB_NAME)))
            Toast.makeText(this, resourceLoader.getString("fassdk_todo_restore_done"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false after logging any IOException, such as a missing source file;
     * try-with-resources closes both streams either way.
     */
    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop; the last chunk may be
            // shorter than 8192 bytes, hence only n bytes are written.
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            LogUtil.printStackTrace(e);
            return false;
        }
    }
}
