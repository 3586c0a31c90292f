/*
 * Hosts the main screen: a bottom space navigation bar with two items and a centre button, each of
 * which swaps a different fragment into one frame container. On first creation it shows the agenda
 * fragment. Each later tap builds a fresh fragment and replaces whatever the frame holds. It also
 * reads the current Firebase token and writes it to the debug log, and it saves the bar's
 * selection with the activity state.
 */
package com.dalrania.sumbar.eagendasumbar;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrania.sumbar.eagendasumbar.fragment.dewan.FragmentAgenda;
import com.dalrania.sumbar.eagendasumbar.fragment.dewan.FragmentCalendar;
import com.dalrania.sumbar.eagendasumbar.fragment.dewan.FragmentNotifikasi;
import com.google.firebase.iid.FirebaseInstanceId;
import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;

public class MainActivity extends AppCompatActivity {

    private SpaceNavigationView spaceNavigationView;
    /**
     * Holds the fragment from the most recent tap; every tap assigns a new instance.
     */
    private Fragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTheme(R.style.AppThemeNoActionBar);

        //get firebase token ID
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d("Refreshed token: ", String.valueOf(token));

        spaceNavigationView = findViewById(R.id.space);
        // Pairs with onSaveInstanceState below, which writes the bar's state into the same bundle.
        spaceNavigationView.initWithSaveInstanceState(savedInstanceState);
        spaceNavigationView.addSpaceItem(new SpaceItem("Agenda", R.drawable.ic_agenda1));
        spaceNavigationView.addSpaceItem(new SpaceItem("Notifikasi", R.drawable.ic_notification));

        spaceNavigationView.shouldShowFullBadgeText(true);
        spaceNavigationView.showIconOnly();


        // Runs on first creation only. After recreation the fragment manager restores the
        // fragment that was shown, matching the bar's restored selection.
        if (savedInstanceState == null) {
            setFragment(new FragmentAgenda());
        }

        spaceNavigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            // The centre button opens the calendar, then gives itself a primary ripple and a white
            // active icon and becomes selectable, so it can show as the chosen tab.
            @Override
            public void onCentreButtonClick() {

                selectedFragment = new FragmentCalendar();
                setFragment(selectedFragment);

                spaceNavigationView.setCentreButtonRippleColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                spaceNavigationView.setActiveCentreButtonIconColor(ContextCompat.getColor(MainActivity.this, R.color.colorWhite));
                spaceNavigationView.setCentreButtonSelectable(true);

            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {

                // The index follows the order of the addSpaceItem calls above: 0 is Agenda and 1
                // is Notifikasi. Any other index does nothing.
                switch (itemIndex){
                    case 0 :
                        selectedFragment = new FragmentAgenda();
                        setFragment(selectedFragment);
                        break;

                    case 1 :
                        selectedFragment = new FragmentNotifikasi();
                        setFragment(selectedFragment);
                        break;
                }

            }

            // Tapping the active item again only logs it, and the current fragment stays.
            @Override
            public void onItemReselected(int itemIndex, String itemName) {
                Log.d("onItemReselected ",itemIndex+" "+itemName);
            }
        });
    }

    /**
     * Replaces the contents of frame_layout with the given fragment. Nothing is added to the back
     * stack, so Back does not step through earlier tabs.
     */
    private void setFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_layout, fragment);
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the bar's selection so initWithSaveInstanceState can restore it when the activity
        // is recreated.
        spaceNavigationView.onSaveInstanceState(outState);
    }
}
