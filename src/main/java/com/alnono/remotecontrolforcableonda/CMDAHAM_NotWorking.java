/*
 * Fragment that only shows the cmdaham_fragment_notworking layout, with no state or listeners of
 * its own.
 */
package com.alnono.remotecontrolforcableonda;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CMDAHAM_NotWorking extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return layoutInflater.inflate(R.layout.cmdaham_fragment_notworking, container, false);
    }
}
