package com.zenlanor.cma.doctoroptim.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class IconCache$RetainFragment extends Fragment {

    private Object retained;

    public final Object getRetained() {
        return retained;
    }

    public final void setRetained(Object obj) {
        retained = obj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment, and the object it holds, across activity
        // recreation.
        setRetainInstance(true);
    }
}
