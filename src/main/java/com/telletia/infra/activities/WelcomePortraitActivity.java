package com.telletia.infra.activities;

/**
 * The Class WelcomePortraitActivity.
 */
public abstract class WelcomePortraitActivity extends WelcomeGenSkinActivity{

}
