/*
 * Displays the static fragment_friend layout and nothing else. The fragment holds no data or
 * listeners, and oldInstance hands out one lazily created instance kept in sHome.
 */
package com.landatix.baicai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landatix.baicai.R;

public class FragmentFriend extends Fragment {

    static FragmentFriend sHome;

    public static FragmentFriend oldInstance() {
        if (sHome == null) {
            synchronized (FragmentFriend.class) {
                if (sHome == null) {
                    sHome = new FragmentFriend();
                }
            }
        }
        return sHome;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        View mView = inflater.inflate(R.layout.fragment_friend, container, false);
        return mView;
    }
}
