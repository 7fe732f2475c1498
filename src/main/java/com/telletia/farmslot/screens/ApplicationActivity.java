/*
 * Declares an empty abstract base that puts the app's screens under AppGenActivity.
 */
package com.telletia.farmslot.screens;

import com.telletia.infra.activities.AppGenActivity;

public abstract class ApplicationActivity extends AppGenActivity {
}
