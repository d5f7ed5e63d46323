package com.dranovan.android.user;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.DranoVanHelper;
import com.dranovan.android.provider.FBMessageHelper;
import com.dranovan.android.provider.FishTagHelper;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivityUserCenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user's own screens, each from the app's start, signed in, from the main screen's user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.finish();
    }

    /** Signs in and opens the user centre from the main screen's home button. */
    static ActivityUserCenter userCentre(AppDriver app, String phone) {
        app.signIn(phone);
        return openCentre(app);
    }

    static ActivityUserCenter openCentre(AppDriver app) {
        app.click(R.id.actionbar_back);
        return app.waitFor(ActivityUserCenter.class);
    }

    @Test
    public void syncBringsTheServerDataAndTheCentreShowsNicknameAndAvatar() throws Exception {
        String phone = "13990000001";
        AppDriver.SERVER.register(phone, AppDriver.PASSWORD);
        // What the user did on another phone: a nickname, a portrait, a tank and a feedback message.
        Api api = new Api(phone);
        api.post("user/setUserInfo", "nickName", "Nemo");
        api.upload("user/uploadAvatar", png(37, 29));
        api.post("fish/addFishTank", "name", "Reef", "length", "90", "width", "45", "heigth", "50",
                "openDate", "1600000000", "fishKinds", "[2,5]");
        api.post("user/feedback", "content", "Lights flicker");

        app.start().acceptTerms().logIn(phone, AppDriver.PASSWORD);
        app.waitFor(ActivityMain.class);
        openCentre(app);
        app.until("nickname", () -> app.text(R.id.text1).equals("Nemo"));
        app.until("avatar", () -> {
            ImageView v = (ImageView) app.view(R.id.image1);
            return v.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 37;
        });
        assertEquals(29, ((BitmapDrawable) ((ImageView) app.view(R.id.image1)).getDrawable()).getBitmap().getHeight());
        User user = AccountManager.instance(app.app()).getCurrentUser();
        assertTrue(user.getHeadImageUrl().startsWith(AppDriver.SERVER.url()));
        assertTrue(FishTagHelper.queryAllFishTags(app.app().getContentResolver()).contains("Betta"));
        assertEquals("Reef", DranoVanHelper.queryAllBowls(app.app().getContentResolver()).get(0).getName());
        assertEquals("Koi", DranoVanHelper.queryAllBowls(app.app().getContentResolver()).get(0).getFishTags().get(0).getKindName());
        assertTrue(FBMessageHelper.queryAllMessages(app.app().getContentResolver()).stream()
                .anyMatch(m -> m.getContent().contains("Lights flicker")));
    }

    // ---- helpers ----

    /** A small real PNG file. */
    static File png(int w, int h) throws IOException {
        File f = File.createTempFile("pic", ".png");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, (x * 7) << 16 | (y * 9) << 8 | 0x80);
            }
        }
        ImageIO.write(img, "png", f);
        return f;
    }

    /** The user's account used from another phone, through the cloud API. */
    static final class Api {
        final OkHttpClient http = new OkHttpClient();
        final String userid, token;

        Api(String phone) throws Exception {
            String md5 = String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(AppDriver.PASSWORD.getBytes("UTF-8"))));
            JSONObject s = call("login/login", new FormBody.Builder().add("phone", phone).add("password", md5).build());
            userid = s.getString("userid");
            token = s.getString("token");
        }

        JSONObject post(String path, String... kv) throws Exception {
            FormBody.Builder b = new FormBody.Builder().add("userid", userid).add("token", token);
            for (int i = 0; i < kv.length; i += 2) {
                b.add(kv[i], kv[i + 1]);
            }
            return call(path, b.build());
        }

        JSONObject upload(String path, File pic) throws Exception {
            return call(path, new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("userid", userid).addFormDataPart("token", token)
                    .addFormDataPart("pic", pic.getName(), RequestBody.create(MediaType.parse("image/png"), pic)).build());
        }

        private JSONObject call(String path, RequestBody body) throws Exception {
            String text = http.newCall(new Request.Builder().url(AppDriver.SERVER.url() + "/api/" + path).post(body).build())
                    .execute().body().string();
            JSONObject o = new JSONObject(text);
            assertEquals(text, "CM0000", o.getString("code"));
            return o.optJSONObject("data");
        }
    }
}
