package com.dorteren.useinhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorteren.useinhaler.activity.HomeScreen;

import org.junit.Test;

public class SignInTest extends Journey {

    @Test
    public void skipAndChooseProgrammeReachesHome() {
        toHome();
        assertEquals("1", prefs().getString("login_flag", ""));
        assertEquals("Default", prefs().getString("userType", ""));
        assertTrue(db().getCountFromLM() > 0);
    }
}
