package fm.jihua.kecheng.net;

import android.app.Application;

import backend.Backend;

import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.SyncAppDataResult;
import fm.jihua.kecheng.entities.UpdateUserEventResult;
import fm.jihua.kecheng.entities.UpdateUserResult;
import fm.jihua.kecheng.entities.course.CourseResult;
import fm.jihua.kecheng.utils.NUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the backend stand-in and drives net/ClassboxService through retrofit against it: sign-up
 * with an sms code, login, a course and an exam stored, and both coming back from sync_all.
 * Robolectric because retrofit picks its Android platform when android.os.Build is present; the
 * plain Application keeps the app's own start-up out of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassboxServiceBackendTest {
    private static ClassboxService service;
    private static String token;
    private static boolean tamper;

    /** In @Before: retrofit needs the main looper, which Robolectric sets up per test. */
    @Before
    public void startBackend() {
        Backend.start();
        // The same two headers the app's SignatureInterceptor adds (the signature of the whole URL).
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder rb = chain.request().newBuilder().header("SIGNATURE", new NUtils().sign(chain.request().url() + (tamper ? "x" : "")));
                if (token != null) {
                    rb.header("Authorization", "Token token=" + token);
                }
                return chain.proceed(rb.build());
            }
        }).build();
        service = new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty("kecheng.server"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ClassboxService.class);
    }

    private static RequestBody json(String s) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
    }

    @Test
    public void signUpLoginAndSync() throws IOException {
        String mobile = "13912345678";
        BaseResult sent = service.sendSmsCode(mobile).execute().body();
        assertTrue(sent.success);
        String code = Backend.get().sentSmsCode(mobile);
        assertNotNull(code);

        UpdateUserResult wrongCode = service.login(json("{\"user\":{\"mobile_number\":\"" + mobile
                + "\",\"password\":\"secret1\"},\"code\":\"x" + code + "\"}")).execute().body();
        assertFalse(wrongCode.success);

        UpdateUserResult signUp = service.login(json("{\"user\":{\"mobile_number\":\"" + mobile
                + "\",\"password\":\"secret1\",\"school_name\":\"测试大学\",\"grade\":\"2024\",\"degree\":\"本科\",\"major\":\"数学\"},\"code\":\""
                + code + "\"}")).execute().body();
        assertTrue(signUp.success);
        assertEquals(10000, signUp.code);
        String guid = signUp.user_info.guid;
        assertNotNull(signUp.user_info.token);

        UpdateUserResult badLogin = service.login(json("{\"user\":{\"mobile_number\":\"" + mobile
                + "\",\"password\":\"wrong-pw\"}}")).execute().body();
        assertFalse(badLogin.success);
        UpdateUserResult login = service.login(json("{\"user\":{\"mobile_number\":\"" + mobile
                + "\",\"password\":\"secret1\"}}")).execute().body();
        assertEquals(10000, login.code);
        assertEquals(guid, login.user_info.guid);

        // without the token, or with a signature that does not match the URL, the user's data is refused
        assertEquals(401, service.syncAllData(guid).execute().code());
        token = login.user_info.token;
        tamper = true;
        assertEquals(403, service.syncAllData(guid).execute().code());
        tamper = false;

        SyncAppDataResult first = service.syncAllData(guid).execute().body();
        assertTrue(first.success);
        assertEquals("测试大学", first.user_info.school_name);
        assertEquals(0, first.calendar_data.courses.length);
        assertTrue(first.semester_info.length > 0);
        String calendar = first.calendar_data.guid;

        CourseResult created = service.createCourse(calendar, json("{\"course\":{\"name\":\"高等数学\",\"teacher\":\"王老师\","
                + "\"course_units\":[{\"weeks\":\"1-16\",\"day_of_week\":2,\"time_slots\":\"3-4\",\"room\":\"A101\"}]}}")).execute().body();
        assertTrue(created.success);
        assertEquals(1, created.courses.length);

        Response<UpdateUserEventResult> added = service.addEvents(guid, json("{\"events\":[{\"name\":\"高等数学期末\",\"type\":1,"
                + "\"start_at\":1900000000,\"end_at\":1900007200,\"location\":\"B201\"}]}")).execute();
        assertTrue(added.body().success);
        assertNotNull(added.body().events[0].guid);

        SyncAppDataResult second = service.syncAllData(guid).execute().body();
        assertEquals(1, second.calendar_data.courses.length);
        assertEquals("高等数学", second.calendar_data.courses[0].name);
        assertEquals("3-4", second.calendar_data.courses[0].course_units.get(0).time_slots);
        assertEquals(1, second.event_info.length);
        assertEquals("高等数学期末", second.event_info[0].name);
        assertEquals(Long.valueOf(1900007200L), second.event_info[0].end_at);
        assertFalse(first.timestamp_hash.equals(second.timestamp_hash));
    }
}
