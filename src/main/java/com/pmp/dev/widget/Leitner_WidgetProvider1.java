package com.pmp.dev.widget;

/**
 * The second widget size; it behaves as Leitner_WidgetProvider.
 */
public class Leitner_WidgetProvider1 extends Leitner_WidgetProvider
{
}
