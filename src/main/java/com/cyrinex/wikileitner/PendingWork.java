package com.cyrinex.wikileitner;

/**
 * The type of SettingsActivity.pendingWork, which nothing else names.
 */
interface PendingWork
{
}
