/*
 * Nested constant holding a manifest permission name, so code can reference it as a compile-time
 * string.
 */
package com.fendatix.rainbow;

public final class ManifestConfig {
  /**
   * Permissions for GETUI_SERVICE in AndroidManifest.xml
   */
  public static final class GetuiPermissions {
    public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.fendatix.rainbow";
  }
}
