/*
 * Checks each API provider against a test server whose dispatcher answers by method and path, and
 * reads back what reaches the callbacks. setUp starts the server through TestSupport and stores
 * the user demo with password demo123; routes that need credentials answer only when that pair
 * appears in the query or body, so storing another password turns them into the 401 reply. Cb
 * collects any provider's result or failure text.
 */
package com.calvotec.api;

import static com.calvotec.tv.TestSupport.json;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calvotec.api.model.RadioResponse;
import com.calvotec.api.provider.*;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.*;
import com.calvotec.tv.R;
import com.calvotec.tv.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.zip.GZIPOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Each provider against a test server that answers by path. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    /**
     * Guide fixture in single-quote form; the plain route serves it and setUp gzips the same
     * converted text, so both guide routes yield Noticiero>Cine.
     */
    static final String GUIDE = "{'programmes':[{'title':'Noticiero','nextChannel':'Cine'}]}";
    final Context ctx = RuntimeEnvironment.getApplication();
    MockWebServer server;

    static String q(String text) {
        return text.replace('\'', '"');
    }

    static MockResponse ok(String body) {
        return json(200, q(body));
    }

    /**
     * Error reply with the text under "message"; movie, episode and user tests expect that text
     * back, while music and guide tests expect the status text.
     */
    static MockResponse fail(int code, String message) {
        return json(code, q("{'message':'" + message + "'}"));
    }

    @Before
    public void setUp() throws Exception {
        // Closing the gzip stream in try-with-resources writes its trailer, so the buffer holds a
        // complete archive before any request reads it.
        Buffer zipped = new Buffer();
        try (GZIPOutputStream zip = new GZIPOutputStream(zipped.outputStream())) {
            zip.write(q(GUIDE).getBytes("UTF-8"));
        }
        MockResponse denied = fail(401, "Usuario o contraseña incorrectos");
        server = TestSupport.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Each request becomes "METHOD /path?query"; the body is read here once, since the
                // POST and PUT checks below inspect it.
                String p = r.getMethod() + " " + r.getPath(), body = r.getBody().readUtf8();
                // Credentials travel in the query; only the demo/demo123 pair stored by setUp
                // matches, so saveUser("wrong") turns these routes into the 401 reply.
                boolean creds = p.contains("name=demo&password=demo123");
                if (p.startsWith("GET /api/movies?adult=false&cached=true&subscribed=true&"))
                    return creds ? ok("{'movies':[{'id':'m1'}],'user':{'id':'u1'}}") : denied;
                if (p.equals("GET /api/series?adult=false&subscribed=true")) return ok("{'series':[{'id':'s1'}]}");
                if (p.equals("GET /api/series/s1")) return ok("{'id':'s1','seasons':['1','2']}");
                if (p.startsWith("GET /api/series/s1/episodes?"))
                    return creds ? ok("{'id':'s1','episodes':[{'id':'e1','season':'2'}]}") : denied;
                if (p.equals("GET /api/musics?subscribed=true")) return ok("{'musics':[{'id':'mu1'},{'id':'mu2'}]}");
                if (p.equals("GET /api/musics/mu2")) return ok("{'id':'mu2'}");
                if (p.equals("GET /api/radios")) return ok("{'radios':[{'id':'r1','category':'Noticias'}]}");
                if (p.equals("GET /guides/c1.json")) return ok(GUIDE);
                // Compressed bytes with a gzip content type; the guide test flags only this entry
                // as gzip and expects the same programme as the plain route.
                if (p.equals("GET /guides/c2.json.gz")) return new MockResponse().setHeader("Content-Type", "application/gzip").setBody(zipped);
                // Password checked first: a wrong one gives 401; with the right one, device d1
                // gets the subscribed user and any other device gets the 403 text.
                if (p.equals("POST /api/users/validate"))
                    return !body.contains(q("'password':'demo123'")) ? denied : body.contains(q("'device':'d1'"))
                            ? ok("{'id':'u1','subscribed':true}") : fail(403, "El usuario está asignado a otro dispositivo");
                // && binds tighter than ||, so the PUT needs this exact body while the detach POST
                // matches on path alone; both answer an empty object.
                if (p.equals("PUT /api/users/u1/password") && body.contains(q("{'oldPassword':'demo123','newPassword':'n1','closeSessions':true}"))
                        || p.equals("POST /api/users/u1/detach")) return ok("{}");
                return fail(404, "No existe");
            }
        });
        saveUser("demo123");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    User saveUser(String password) {
        User user = new User();
        user.setId("u1");
        user.setName("demo");
        user.setPassword(password);
        // Providers take credentials from these saved preferences, which is why saving another
        // password makes later requests fail.
        new UserPrefs(ctx).saveUser(user);
        return user;
    }

    /** Any provider callback: what it got, or the failure text. */
    static class Cb implements MovieProvider.OnMovieProviderCallback, SerieProvider.OnSerieProviderCallback,
            MusicProvider.OnMusicProviderCallback, SerieProvider.SerieProviderCallback, RadioProvider.OnRadioProviderCallback,
            GuideTvProvider.OnGuideTvProviderListener, UserProvider.OnUserProviderCallback, UserProvider.OnUserDetachCallback {
        Object value;
        String error;
        User user;

        /**
         * Blocks through TestSupport.await until any callback fires; an error is returned in
         * preference to a value, so failures compare as strings.
         */
        Object await() {
            TestSupport.await(() -> value != null || error != null);
            return error != null ? error : value;
        }

        Object first() {
            return ((List<?>) await()).get(0);
        }

        public void onProviderSuccess(List list, User u) { value = list; user = u; }
        public void onProviderFailure(String e) { error = e; }
        public void onProviderException(Throwable e) { error = e.toString(); }
        public void onProviderSuccess(User u) { value = u; }
        public void onDetachSuccess() { value = "detached"; }
        public void onRadioProviderSuccess(RadioResponse r) { value = r.getRadios().get(0).getCategory(); }
        public void onRadioProviderFailure(String e) { error = e; }
        public void onGuideTvProviderSuccess(Guide g) { GuideTv t = g.getProgrammes().get(0); value = t.getTitle() + ">" + t.getNextChannel(); }
        public void onGuideTvProviderFailure(Throwable e) { error = "failed " + e.getMessage(); }
        public void onSerieSuccess(Serie s) { value = s.getEpisodes().get(0).getSeason(); }
        public void onSerieFailure(Exception e) { error = e.getMessage(); }
    }

    @Test
    public void moviesSendTheSavedCredentials() {
        Cb ok = new Cb(), bad = new Cb();
        new MovieProvider(ctx).get(false, true, true, ok);
        assertEquals("m1 u1", ((Movie) ok.first()).getId() + " " + ok.user.getId());
        // With the stored password changed, the next movie request misses the credential match and
        // gets the 401 message.
        saveUser("wrong");
        new MovieProvider(ctx).get(false, true, true, bad);
        assertEquals("Usuario o contraseña incorrectos", bad.await());
    }

    @Test
    public void series() {
        Cb list = new Cb(), one = new Cb(), episodes = new Cb(), denied = new Cb();
        SerieProvider provider = new SerieProvider(ctx);
        // All three requests go out before any wait; each callback collects its own reply.
        provider.get(false, true, list);
        provider.getById("s1", one);
        provider.getEpisodes("s1", episodes);
        assertEquals("s1", ((Serie) list.first()).getId());
        assertEquals("[1, 2]", ((Serie) one.first()).getSeasons().toString());
        assertEquals("2", episodes.await());
        // Only the episodes route checks credentials here, so only this request is expected to
        // fail after the password change.
        saveUser("wrong");
        provider.getEpisodes("s1", denied);
        assertEquals("Usuario o contraseña incorrectos", denied.await());
    }

    @Test
    public void musics() {
        Cb list = new Cb(), one = new Cb(), missing = new Cb();
        new MusicProvider(ctx).get(true, list);
        new MusicProvider(ctx).getById("mu2", one);
        new MusicProvider(ctx).getById("zz", missing);
        assertEquals("mu1", ((Music) list.first()).getId());
        assertEquals("mu2", ((Music) one.first()).getId());
        assertEquals("Client Error", missing.await()); // status text, not the body
    }

    @Test
    public void radiosAndTheirConnectionFailure() throws Exception {
        Cb ok = new Cb(), down = new Cb();
        new RadioProvider(ctx).get(ok);
        assertEquals("Noticias", ok.await());
        // Shutting the server down makes the next request fail to connect; the provider then
        // reports its connection-failure string resource.
        server.shutdown();
        new RadioProvider(ctx).get(down);
        assertEquals(ctx.getString(R.string.conect_server_failure), down.await());
    }

    @Test
    public void guidesPlainAndGzip() {
        String[] urls = {"guides/c1.json", "guides/c2.json.gz", "guides/c9.json"};
        String[] got = {"Noticiero>Cine", "Noticiero>Cine", "failed Client Error"};
        for (int i = 0; i < 3; i++) {
            ChannelGuide guide = new ChannelGuide();
            guide.setUrl(urls[i]);
            // Only the second entry is flagged gzip, matching the .gz route's compressed body, and
            // c9 has no route so it ends in the 404.
            guide.setGzip(i == 1);
            Cb cb = new Cb();
            new GuideTvProvider(ctx).get(guide, cb);
            assertEquals(got[i], cb.await());
        }
    }

    @Test
    public void users() {
        Cb ok = new Cb(), busy = new Cb(), changed = new Cb(), detached = new Cb();
        UserProvider users = new UserProvider(ctx);
        User user = saveUser("demo123");
        user.setDevice("d1");
        users.validate(user, ok);
        User v = (User) ok.await();
        // The reply holds only id and subscribed, so the expected name and password come from the
        // client side, not the reply.
        assertEquals("u1 demo demo123 true", v.getId() + " " + v.getName() + " " + v.getPassword() + " " + v.isSubscribed());
        user.setDevice("d2");
        users.validate(user, busy);
        assertEquals("El usuario está asignado a otro dispositivo", busy.await());
        // Sends demo123 to n1 with closeSessions true, the only body the PUT route accepts; the
        // detach call starts before either reply is awaited.
        users.changePassword("demo123", "n1", changed);
        users.detachAccount(detached);
        // The PUT answers an empty object, so the id u1 in the result does not come from the
        // reply.
        assertEquals("u1", ((User) changed.await()).getId());
        assertEquals("detached", detached.await());
    }
}
