/*
 * Hosts one fragment container and swaps screens into it. On creation it reads the session's
 * stored push token and its sent flag, and passes the token with the session user id to the token
 * service when the flag is false and the token is non-empty. It then shows the dashboard on a
 * fresh start. Other screens move through the app by calling pushFragment, which replaces the
 * container's content and can record a named back-stack entry, or popFragment, which removes a
 * given fragment.
 */
package com.telvira.xiaojuzi.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.dashboard.DashboardFragment;
import com.telvira.xiaojuzi.gcm.MyFirebaseInstanceIDService;
import com.telvira.xiaojuzi.session.HanlinSession;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base);
        boolean sentToken = HanlinSession.getInstance(this).getBoolean("isTokenSent");
        String fcmToken = HanlinSession.getInstance(this).getString("token");
        // A null or empty token skips the send; this class only reads the sent flag and never
        // writes it.
        if (!sentToken && fcmToken != null && !fcmToken.equals("")) {
            MyFirebaseInstanceIDService.sendTokenToServer(fcmToken, HanlinSession.getInstance(this).getString("userID"), this);
        }
        // The dashboard is not put on the back stack, so Back from it leaves the activity rather
        // than showing an empty container. A recreated activity keeps the screens it restored.
        if (savedInstanceState == null) {
            pushFragment(new DashboardFragment(), getString(R.string.dashboardFragment), false);
        }
    }


    public void pushFragment(Fragment fragment, String title, boolean addTobackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes every fragment currently in the container before adding the new one;
        // with a back-stack entry, Back reverses the whole transaction and the title names that
        // entry.
        fragmentTransaction.replace(R.id.fragmentContainer, fragment);
        if (addTobackStack) {
            fragmentTransaction.addToBackStack(title);
        }
        fragmentTransaction.commit();
    }

    /**
     * Same as the other pushFragment, but it targets a container id chosen by the caller instead
     * of the default container.
     */
    public void pushFragment(Fragment fragment, String title, boolean addTobackStack, int containerId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerId, fragment);
        if (addTobackStack) {
            fragmentTransaction.addToBackStack(title);
        }
        fragmentTransaction.commit();

    }

    /**
     * The removal is not recorded on the back stack, so Back does not bring the fragment back.
     */
    public void popFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
