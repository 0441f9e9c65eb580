/*
 * Adds no members to the support-library Fragment, so it inherits all of its behaviour.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.support.v4.app.Fragment;

public class AboutUsFragment extends Fragment {
}
