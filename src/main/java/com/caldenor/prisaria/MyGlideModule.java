package com.caldenor.prisaria;

import glide.BaseGlideModule;

/**
 * Glide module for this app. All behaviour comes from BaseGlideModule.
 */
public class MyGlideModule extends BaseGlideModule {}
