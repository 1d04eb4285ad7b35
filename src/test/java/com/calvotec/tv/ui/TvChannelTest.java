/*
 * Drives TvChannelActivity and its ChannelPlayerPresenter against a mock server holding three
 * channels in two categories, News (c1, c2) and Movies (c3), each with a programme guide. open()
 * must run first in each test. It builds a guide around the current time, registers media for the
 * shadow player, starts the server with the channel response the test chooses and then builds the
 * activity. Playback changes are observed through the title label and guide list, which
 * awaitPlaying waits on. List sizes and indices come from the adapters and the presenter.
 */
package com.calvotec.tv.ui;

import static com.calvotec.tv.TestSupport.await;
import static com.calvotec.tv.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.calvotec.entity.GuideTv;
import com.calvotec.tv.R;
import com.calvotec.tv.TestSupport;
import com.calvotec.tv.ui.activity.TvChannelActivity;
import com.calvotec.tv.ui.presenter.ChannelPlayerPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class TvChannelTest {
    /**
     * c2's guide is flagged gzip and is served compressed; c3 has an empty guide url.
     */
    private static final String CHANNELS = "{\"channels\":["
            + "{\"id\":\"c1\",\"number\":1,\"title\":\"Noticias\",\"link\":\"http://h/c1.mp4\",\"category\":\"News\",\"guide\":{\"url\":\"guide/1\"}},"
            + "{\"id\":\"c2\",\"number\":2,\"title\":\"Deportes\",\"link\":\"http://h/c2.mp4\",\"category\":\"News\",\"guide\":{\"url\":\"guide/2\",\"gzip\":true}},"
            + "{\"id\":\"c3\",\"number\":3,\"title\":\"Cine Uno\",\"link\":\"http://h/c3.mp4\",\"category\":\"Movies\",\"guide\":{\"url\":\"\"}}]}";
    private MockWebServer server;
    private TvChannelActivity activity;
    private ChannelPlayerPresenter presenter;

    private void open(MockResponse channels) throws Exception {
        // Guide times use minute precision, so programme boundaries fall on whole minutes near
        // now.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        long now = System.currentTimeMillis(), m = 60000;
        // Three back-to-back hour-long programmes: Antes ended 30 minutes ago, Ahora spans now and
        // Luego starts in 30 minutes, so Ahora is on air and Luego comes next.
        String guide = "{\"programmes\":[" + programme(f, now - 90 * m, now - 30 * m, "Antes") + ","
                + programme(f, now - 30 * m, now + 30 * m, "Ahora") + "," + programme(f, now + 30 * m, now + 90 * m, "Luego") + "]}";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // The gzip stream must be closed before zipped is read so that its trailer is written;
        // try-with-resources does that.
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(guide.getBytes("UTF-8"));
        }
        // Each channel link gets media info with a 600000 ms duration and no preparation delay, so
        // the shadow media player can prepare it.
        for (String c : new String[]{"c1", "c2", "c3"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://h/" + c + ".mp4"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // /api/channels returns the response the test passed in; /guide/2 gets the gzip bytes, and
        // every other path gets the plain guide JSON.
        server = TestSupport.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/api/channels")) return channels;
                if (request.getPath().equals("/guide/2")) return new MockResponse().setBody(new Buffer().write(zipped.toByteArray()));
                return json(200, guide);
            }
        });
        activity = Robolectric.buildActivity(TvChannelActivity.class).setup().get();
        presenter = activity.channelPresenter;
    }

    private static String programme(SimpleDateFormat f, long start, long stop, String title) {
        return "{\"dateStart\":\"" + f.format(new Date(start)) + "\",\"dateStop\":\"" + f.format(new Date(stop)) + "\",\"title\":\"" + title + "\"}";
    }

    private void awaitPlaying(String title) {
        // Waits until the title label shows the channel and its guide lists the three programmes,
        // so both the switch and that channel's guide have been loaded.
        await(() -> activity.tvCurrentTitle.getText().toString().equals(title)
                && activity.guideRecycler.getAdapter() != null && activity.guideRecycler.getAdapter().getItemCount() == 3);
    }

    private int listed() {
        return activity.recycler.getAdapter().getItemCount();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void openingListsFirstCategoryAndPlaysItsFirstChannelWithGuide() throws Exception {
        open(json(200, CHANNELS));
        awaitPlaying("Noticias");
        assertEquals("1", activity.tvCurrentNumber.getText().toString());
        assertEquals("News", activity.tvCategory.getText().toString());
        // News holds c1 and c2, so two channels are listed, and there are two categories.
        assertEquals(2, listed());
        assertEquals(2, activity.categoryRecyclerView.getAdapter().getItemCount());
        // Ahora spans now, so it is on air, and Luego is the programme after it.
        GuideTv onAir = presenter.getCurrentProgrammeInfo();
        assertEquals("Ahora", onAir.getTitle());
        assertEquals("Luego", onAir.getNextChannel());
        activity.findViewById(R.id.iv_maximize).performClick();
        // The first back leaves fullscreen and returns the player fragment to a sized, offset
        // position; only the second back asks before leaving.
        assertTrue(activity.fullscreen);
        back(); // leaves fullscreen, then asks before leaving
        assertFalse(activity.fullscreen);
        assertTrue(activity.fragment.getWidth() > 0 && activity.fragment.getLeft() > 0);
        back();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Lets posted work from the key press run for 50 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void steppingWrapsAndRepeatReturnsToThePreviousChannel() throws Exception {
        open(json(200, CHANNELS));
        awaitPlaying("Noticias");
        // Previous from the first News channel wraps to the last, Deportes, whose guide must be
        // decompressed to yield three programmes.
        presenter.getChannelByBehavior(false);
        awaitPlaying("Deportes"); // wrapped to the last; its guide is gzip
        presenter.getChannelByBehavior(true);
        awaitPlaying("Noticias");
        // The repeat button goes back to the channel played before, Deportes; channelPrevious then
        // swaps back to Noticias.
        activity.findViewById(R.id.iv_repeat).performClick();
        awaitPlaying("Deportes");
        presenter.channelPrevious();
        awaitPlaying("Noticias");
        // Choosing Movies lists only c3; the playing channel is not in it, so the index is -1, and
        // the next step plays the list's first channel, index 0.
        activity.categoryRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Movies", activity.tvCategory.getText().toString());
        assertEquals(-1, presenter.getChannelIndex());
        presenter.getChannelByBehavior(true); // not in the list: the first of it
        assertEquals("Cine Uno", activity.tvCurrentTitle.getText().toString());
        assertEquals(0, presenter.getChannelIndex());
    }

    @Test
    public void searchMatchesNumberOrTitleAndIsUndoneByTheCategory() throws Exception {
        open(json(200, CHANNELS));
        awaitPlaying("Noticias");
        // The query 2 leaves one channel, and uNo matches Cine Uno regardless of case; each query
        // replaces the category label.
        search("2");
        assertEquals(1, listed());
        search("uNo");
        assertEquals(1, listed());
        assertEquals("uNo", activity.tvCategory.getText().toString());
        presenter.getChannelByBehavior(true);
        // Next plays Cine Uno from the search list; clearing the search then returns to Movies,
        // its category, with it at index 0.
        presenter.selectDefaultIfHasSearch();
        assertEquals("Movies", activity.tvCategory.getText().toString());
        assertEquals(0, presenter.getChannelIndex());
        search("x");
        // No title or number contains x, so the list is empty.
        assertEquals(0, listed());
    }

    private void search(String text) {
        // Opens the search dialog through the presenter, types the text and confirms; idling then
        // applies the filter.
        presenter.searchAction();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedLoadShowsTheServerMessage() throws Exception {
        // A 500 response with a message must show that message in the error view and leave the
        // progress bar hidden.
        open(json(500, "{\"message\":\"Sin canales\"}"));
        await(() -> activity.errorView.getVisibility() == View.VISIBLE);
        assertEquals("Sin canales", activity.tvError.getText().toString());
        assertTrue(activity.progressBar.getVisibility() != View.VISIBLE);
    }
}
