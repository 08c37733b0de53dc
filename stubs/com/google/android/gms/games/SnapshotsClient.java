// Stand-in for Play Games v1's SnapshotsClient (play-services-games): saved games are files in
// Games.storeDir()/snapshots (NAME.bin data, NAME.txt description, NAME.png cover). One device
// writes them, so there are no conflicts and the conflict policy is not used.
package com.google.android.gms.games;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    private final GoogleSignInAccount account;

    SnapshotsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    /** The stored snapshot; a new empty one when absent and create is true; else a failure. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean create, int conflictPolicy) {
        Task<DataOrConflict<Snapshot>> failed = Games.signInRequired(account);
        if (failed != null) {
            return failed;
        }
        File data = file(name, ".bin");
        if (!data.exists() && !create) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Snapshot not found: " + name)));
        }
        try {
            byte[] bytes = data.exists() ? Files.readAllBytes(data.toPath()) : new byte[0];
            return Tasks.forResult(new DataOrConflict<>(new Snapshot(metadata(name), new SnapshotContents(bytes))));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        Task<SnapshotMetadata> failed = Games.signInRequired(account);
        if (failed != null) {
            return failed;
        }
        String name = snapshot.getMetadata().getUniqueName();
        try {
            if (change.getDescription() != null) {
                Files.write(file(name, ".txt").toPath(), change.getDescription().getBytes(StandardCharsets.UTF_8));
            }
            if (change.getCoverImage() != null) {
                try (OutputStream out = new FileOutputStream(file(name, ".png"))) {
                    change.getCoverImage().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            Files.write(file(name, ".bin").toPath(), snapshot.getSnapshotContents().readFully());
            return Tasks.forResult(metadata(name));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Closes an opened snapshot without writing it: the stored files stay as they are. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        Task<Void> failed = Games.signInRequired(account);
        return failed != null ? failed : Tasks.forResult(null);
    }

    /**
     * Play Games' own saved-games picker; no screen serves it here. Its answer (request 9009)
     * carries "com.google.android.gms.games.SNAPSHOT_METADATA" (one of storedSnapshots()) or
     * "com.google.android.gms.games.SNAPSHOT_NEW".
     */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAdd, boolean allowDelete, int maxSnapshots) {
        Task<Intent> failed = Games.signInRequired(account);
        return failed != null ? failed : Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT"));
    }

    /** For tests (and the picker): the saved games kept on this device, by name. */
    public static List<SnapshotMetadata> storedSnapshots() {
        List<SnapshotMetadata> list = new ArrayList<>();
        String[] names = dir().list();
        Arrays.sort(names);
        for (String n : names) {
            if (n.endsWith(".bin")) {
                list.add(metadata(n.substring(0, n.length() - 4)));
            }
        }
        return list;
    }

    private static SnapshotMetadata metadata(String name) {
        File text = file(name, ".txt");
        try {
            return new SnapshotMetadata(name, text.exists() ? new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8) : null);
        } catch (IOException e) {
            return new SnapshotMetadata(name, null);
        }
    }

    private static File file(String name, String ext) {
        return new File(dir(), name + ext);
    }

    private static File dir() {
        File dir = new File(Games.storeDir(), "snapshots");
        dir.mkdirs();
        return dir;
    }
}
