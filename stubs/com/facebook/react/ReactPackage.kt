// Stand-in for React Native (see README.md).
package com.facebook.react

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

interface ReactPackage {
  fun createNativeModules(c: ReactApplicationContext): List<NativeModule>
  fun createViewManagers(c: ReactApplicationContext): List<ViewManager<*, *>>
}
