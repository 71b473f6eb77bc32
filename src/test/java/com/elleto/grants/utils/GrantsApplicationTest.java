package com.elleto.grants.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.data.model.LongValue;
import app.interactors.NavigationState;

import com.elleto.grants.TestSupport;

import io.reactivex.Completable;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrantsApplicationTest {

    @Test
    public void rxErrorsAreLoggedAndACrashClearsTheResumeState() {
        assertSame(RuntimeEnvironment.getApplication(), GrantsApplication.instance);
        NavigationState state = NavigationState.getInstance();
        LongValue article = new LongValue();
        article.value = 9001;
        state.save(article);
        assertTrue(TestSupport.await(state.stateFile::exists));

        Completable.error(new IOException("lost")).subscribe();
        assertEquals(9001, state.getState().value);

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        assertNull(state.getState());
        assertTrue(TestSupport.await(() -> !state.stateFile.exists()));
    }
}
