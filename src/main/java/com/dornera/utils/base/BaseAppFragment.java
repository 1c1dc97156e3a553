/*
 * Declares an empty subclass of the AndroidX Fragment that adds no fields or behavior.
 */
package com.dornera.utils.base;

import androidx.fragment.app.Fragment;

public class BaseAppFragment  extends Fragment {

}
