package com.quatelix.jack.airconditioning.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments (the consumption pages). The screens that hold them may call their
 * refresh methods before or after their views exist, so each page reads its data when it builds its
 * view and again on each refresh while it has one.
 */
public abstract class BaseFragment extends Fragment {
}
