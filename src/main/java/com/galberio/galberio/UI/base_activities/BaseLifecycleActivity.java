/*
 * Puts the analytics lifecycle layer between ActionBarActivity and the app's base activities.
 */
package com.galberio.galberio.UI.base_activities;

import com.galberio.galberio.UI.base_activities.sdks_lifecycle.ActivityAnalytics;

public class BaseLifecycleActivity extends ActivityAnalytics {}
