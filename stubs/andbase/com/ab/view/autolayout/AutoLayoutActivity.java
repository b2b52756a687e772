// Stand-in for the AndBase framework (outside code not served by any registry): base activity of BaseAutoLayoutActivity.
package com.ab.view.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}
