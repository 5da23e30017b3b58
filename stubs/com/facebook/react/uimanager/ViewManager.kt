// Stand-in for React Native (see README.md).
package com.facebook.react.uimanager

/**
 * Has no members, unlike React Native's, which declares abstract getName and createViewInstance.
 */
abstract class ViewManager<T, C>
