/*
 * Robolectric tests of MySaveVideosActivity and PlaySaveVideoActivity over files in the
 * AllVideoDownloads folder on external storage. The video helper creates an empty file with a
 * chosen modification time. It registers height 720 and width 1280 for that file with
 * ShadowMediaMetadataRetriever, since the file itself has no content. Grid tests check ordering,
 * filtering and the empty layout. Player tests drive VideoPlayer through retry, pause and resume,
 * then cover delete with its confirm dialog and sharing through the app's provider. The main
 * looper is idled after setup so posted loading work has run.
 */
package com.vk.videodownloader;

import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vkapps.videodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import unnamed.ExtractorVideoSource;
import unnamed.VideoPlayer;

/** The saved-videos grid and the screen that plays, deletes and shares one of its files. */
@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {
    /**
     * Same folder name as the download destination checked in LinkDownloadTest.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "AllVideoDownloads");
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /**
     * Modification times are in milliseconds, so a file given 2_000_000 is newer than one given
     * 1_000_000.
     */
    private File video(String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(modified);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), METADATA_KEY_VIDEO_WIDTH, "1280");
        return file;
    }

    private ActivityController<PlaySaveVideoActivity> play(File file) {
        return Robolectric.buildActivity(PlaySaveVideoActivity.class,
                new Intent().putExtra("videoFilePath", file.getAbsolutePath())).setup();
    }

    @Test
    public void listsMp4FilesNewestFirstAndOpensTheTappedOne() throws Exception {
        File older = video("older.mp4", 1_000_000L);
        File newer = video("newer.mp4", 2_000_000L);
        // A non-mp4 file that must not appear in the grid.
        new File(dir, "notes.txt").createNewFile();
        ActivityController<MySaveVideosActivity> controller = Robolectric.buildActivity(MySaveVideosActivity.class).setup();
        MySaveVideosActivity screen = controller.get();
        looper.idle();

        RecyclerView grid = screen.binding.content.recyclerView;
        // Two children, since notes.txt is left out. Each child is a TextView showing a file name,
        // newest first.
        assertEquals(2, grid.getChildCount());
        assertEquals("newer.mp4", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, screen.binding.content.emptyLayout.container.getVisibility());
        // The second row is older.mp4, so its absolute path must arrive in videoFilePath.
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlaySaveVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), next.getStringExtra("videoFilePath"));

        // back after both were deleted elsewhere: the grid empties
        older.delete();
        newer.delete();
        // After pause and resume, with both files gone, the grid must be empty and the empty
        // layout visible again.
        controller.pause().resume();
        looper.idle();
        assertEquals(0, grid.getChildCount());
        assertEquals(View.VISIBLE, screen.binding.content.emptyLayout.container.getVisibility());
    }

    @Test
    public void noVideosShowsTheEmptyLayoutWhoseButtonOpensBrowse() {
        MySaveVideosActivity screen = Robolectric.buildActivity(MySaveVideosActivity.class).setup().get();
        looper.idle();

        assertEquals(View.VISIBLE, screen.binding.content.emptyLayout.container.getVisibility());
        assertEquals(View.GONE, screen.binding.content.loadingView.getVisibility());
        // btn_browse must open VideoMainActivity and finish this screen.
        screen.findViewById(R.id.btn_browse).performClick();
        assertEquals(VideoMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playsTheFileWithSpinnerWhileBufferingAndPausesAndResumes() throws Exception {
        File file = video("clip.mp4", 1_000_000L);
        ActivityController<PlaySaveVideoActivity> controller = play(file);
        PlaySaveVideoActivity screen = controller.get();
        looper.idle();
        // The player's source must point at the chosen file. After idling it settles in state 3,
        // with the spinner INVISIBLE rather than GONE.
        assertEquals(file.getAbsolutePath(), ((ExtractorVideoSource) screen.player.mediaSource).uri.getPath());
        assertEquals(3, screen.player.getPlaybackState());
        assertEquals(View.INVISIBLE, screen.binding.progressBar.getVisibility());

        VideoPlayer first = screen.player;
        // Retry builds a new VideoPlayer, and the old one's mediaSource must become null.
        screen.findViewById(R.id.retry_button).performClick();
        assertNull("the replaced player is released", first.mediaSource);
        // Hiding the spinner first shows that the retry path itself makes it visible again.
        screen.binding.progressBar.setVisibility(View.INVISIBLE);
        while (screen.player.core.hasPendingPrepare) looper.runOneTask();
        // Tasks were run one at a time only until the pending prepare completed, which catches the
        // player in state 2 with the spinner visible. A full idle then brings it to state 3 and
        // hides the spinner.
        assertEquals(2, screen.player.getPlaybackState());
        assertEquals(View.VISIBLE, screen.binding.progressBar.getVisibility());
        looper.idle();
        assertEquals(3, screen.player.getPlaybackState());
        assertEquals(View.INVISIBLE, screen.binding.progressBar.getVisibility());

        // pause must clear playWhenReady and resume must set it again.
        controller.pause();
        assertFalse(screen.player.getPlayWhenReady());
        controller.resume();
        assertTrue(screen.player.getPlayWhenReady());
    }

    @Test
    public void deleteAsksFirstNoKeepsTheFileYesRemovesItAndCloses() throws Exception {
        File file = video("clip.mp4", 1_000_000L);
        // The grid screen is built first so MySaveVideosActivity.videoAdapter exists for the
        // observer below.
        Robolectric.buildActivity(MySaveVideosActivity.class).setup();
        // A one-element array lets the anonymous observer record the callback.
        boolean[] refreshed = {false};
        MySaveVideosActivity.videoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        PlaySaveVideoActivity screen = play(file).get();
        looper.idle();

        screen.binding.deleteButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps both the file and the screen.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(file.exists());
        assertFalse(screen.isFinishing());

        screen.binding.deleteButton.performClick();
        // Yes must delete the file, notify the grid adapter through onChanged and finish the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(file.exists());
        assertTrue("the saved-videos list is refreshed", refreshed[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareSendsTheFileThroughTheAppsProvider() throws Exception {
        PlaySaveVideoActivity screen = play(video("clip.mp4", 1_000_000L)).get();

        screen.binding.shareButton.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream must be a content URI from the app's provider naming the file under videos,
        // not a file path.
        assertEquals(Uri.parse("content://com.vkapps.videodownloader.provider/videos/clip.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
