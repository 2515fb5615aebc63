package com.app.permission;

/**
 * The app's own FileProvider type (a subclass of AndroidX's), so it can be declared in the
 * manifest under its own name and authority.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
