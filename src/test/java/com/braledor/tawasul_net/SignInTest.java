package com.braledor.tawasul_net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.braledor.tawasul_net.Activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTest {

    @Test
    public void splashWithNoServerGoesToLoginOrSignUp() {
        server.stop();
        pointAt("http://127.0.0.1:1/");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        advance(1600);
        waitFor(() -> splash.isFinishing());
        assertEquals(LoginOrSignUpActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
