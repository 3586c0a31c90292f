/*
 * Builds a tabbed screen: onCreateView asks tabFragments and tabTitles for two parallel arrays,
 * feeds them to a ViewPager that the TabLayout mirrors, then inflates the toolbar menu and routes
 * its clicks through onMenuItem. A subclass changes the tabs and the menu by overriding those
 * three hooks. The toolbar field is set inside onCreateView, so a subclass can use it only after
 * calling super.
 */
package com.dalrania.sumbar.eagendasumbar.fragment.dewan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalrania.sumbar.eagendasumbar.MainChangePassword;
import com.dalrania.sumbar.eagendasumbar.MainLogin;
import com.dalrania.sumbar.eagendasumbar.R;
import com.dalrania.sumbar.eagendasumbar.util.GlobalFunction;
import com.dalrania.sumbar.eagendasumbar.util.MainKoneksi;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The dewan's agenda: tabs for the attended and the delegated agendas, under a toolbar whose
 * account menu opens MainChangePassword or logs out.
 */
public class FragmentAgenda extends Fragment {

    /**
     * Null until onCreateView has run; FragmentAgendaAjudan reads it right after
     * super.onCreateView.
     */
    protected Toolbar toolbar;

    /**
     * The tabs' fragments, in the order of tabTitles.
     */
    protected Fragment[] tabFragments() {
        return new Fragment[]{new AgendaHadirPimpinanFragment(), new AgendaWakilkanPimFragment()};
    }

    /**
     * Must be as long as tabFragments, because the pager looks up a title with the same position
     * it uses for the fragment.
     */
    protected String[] tabTitles() {
        return new String[]{"Dihadiri", "Diwakilkan"};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agenda, container, false);

        // New tab fragments are made on each onCreateView, and the pager adapter hands out these
        // instances by position instead of creating its own.
        final Fragment[] fragments = tabFragments();
        final String[] titles = tabTitles();
        ViewPager viewPager = v.findViewById(R.id.viewPager);
        // Keeping as many offscreen pages as there are tabs means no tab's view is torn down while
        // swiping between them.
        viewPager.setOffscreenPageLimit(fragments.length);
        // With this behaviour only the visible tab is resumed and the others stop at STARTED, so a
        // tab's onResume runs each time it becomes the current page, which is when
        // AgendaMenungguFragment fetches its list again.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) v.findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        toolbar = v.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_agenda);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMenuItem(item);
            }
        });
        return v;
    }

    /**
     * Returns true for the two items it handles and false otherwise, so a subclass can check its
     * own items first and fall back here.
     */
    protected boolean onMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.actionGantiPassword) {
            startActivity(new Intent(getActivity(), MainChangePassword.class));
            return true;
        } else if (item.getItemId() == R.id.actionKeluar) {
            keluar();
            return true;
        }
        return false;
    }

    /**
     * Clears the stored session, tells the server that this user's session has ended and goes back
     * to the login screen. The logout request is not waited for.
     */
    private void keluar() {
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MainKoneksi.my_shared_preferences, Context.MODE_PRIVATE);
        // The id is read before the preferences are cleared; in the other order the logout request
        // would post an empty id_user.
        final String idUser = sharedpreferences.getString(MainKoneksi.ID_USER_SHARED_PREF, "");
        sharedpreferences.edit().clear().apply();

        // Errors are only logged and the response body is ignored; the switch to the login screen
        // below does not depend on either.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MainKoneksi.URL_LOGOUT_ASN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GlobalFunction.headers();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_user", idUser);
                return params;
            }
        };
        new GlobalFunction(getActivity()).getmRequestQueue().add(stringRequest);

        Intent intent = new Intent(getActivity(), MainLogin.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Back cannot
        // return to the logged-out screens; the host activity is finished as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
