package com.caldenor.prisaria;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide module for this app. All behaviour comes from AppGlideModule.
 */
public class MyGlideModule extends AppGlideModule {}
