/*
 * Checks that ViewInjector fills @Find fields: in an activity after setup, and in a fragment whose
 * annotated private field is declared on its superclass and whose view comes from its own layout.
 * WebFragment injects itself once its view exists and reads the field back by reflection for the
 * assertions.
 */
package com.Nornetec.viewinject;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.Nornetec.R;
import com.Nornetec.activity.login.ServiceTermActivity;
import com.Nornetec.viewinject.annotation.Find;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewInjectorTest {

    /** Declares the field, as BaseCardFragment does for its subclasses. */
    public static class BaseWebFragment extends Fragment {
        /**
         * Private and declared on the superclass, so the injector has to look beyond the runtime
         * class to reach it.
         */
        @Find(R.id.web_view)
        private WebView webView;
    }

    public static class WebFragment extends BaseWebFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_layout_web, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // onActivityCreated comes after onCreateView, so getView() already holds the inflated
            // layout here.
            ViewInjector.inject(this);
        }

        WebView injected() throws Exception {
            // Looked up on BaseWebFragment because getDeclaredField does not search superclasses.
            java.lang.reflect.Field field = BaseWebFragment.class.getDeclaredField("webView");
            field.setAccessible(true);
            return (WebView) field.get(this);
        }
    }

    @Test
    public void activityFieldIsInjectedAfterSetContentView() {
        ServiceTermActivity activity = Robolectric.buildActivity(ServiceTermActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.service_term_webview);
        // Passes only if the WebView found by id is the one the activity loaded the URL into.
        assertEquals(activity.getString(R.string.server_term_url), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void fragmentFieldOfSuperclassIsInjectedFromItsView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = new WebFragment();
        // commitNow runs the transaction at once, so the fragment's view and its injection exist
        // before the asserts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.injected());
        assertSame(fragment.getView().findViewById(R.id.web_view), fragment.injected());
    }
}
