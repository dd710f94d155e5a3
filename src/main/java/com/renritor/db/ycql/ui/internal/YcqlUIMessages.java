/*
 * Exposes the UI's localized texts as public static string fields, filled once from a properties
 * resource bundle when the class loads. Eclipse NLS matches each field name to a key of the same
 * name, so renaming a field without renaming its key breaks the lookup. The texts serve the
 * connection page, the socket settings page and the query trace panel. Other classes read the
 * fields directly, and the first read of any field triggers the loading.
 */
package com.renritor.db.ycql.ui.internal;

import org.eclipse.osgi.util.NLS;

public class YcqlUIMessages extends NLS {

    /**
     * Base name of the bundle looked up on the classpath; it must name the properties file whose
     * keys match the fields below.
     */
    private static final String BUNDLE_NAME = "com.renritor.db.ycql.ui.internal.YcqlResources"; //$NON-NLS-1$

    /**
     * Connection page texts: labels, tooltips, group titles and the link to the SSL settings.
     */
    public static String connection_page_checkbox_enable_query_tracing;
    public static String connection_page_checkbox_tip_enable_cql_queries;
    public static String connection_page_checkbox_use_ssl;
    public static String connection_page_group_connection_setings;
    public static String connection_page_group_misc;
    public static String connection_page_label_combo_default_consistency_level;
    public static String connection_page_label_combo_tip_default_consistency_level;
    public static String connection_page_label_text_host;
    public static String connection_page_label_text_keyspace;
    public static String connection_page_label_text_datacenter;
    public static String connection_page_label_text_port;
    public static String connection_page_label_text_user;
    public static String connection_page_link_text_ssl_settings;

    public static String connection_ssl_page_tooltip;

    public static String connection_page_tip_text_contact_point;

    // Socket settings

    public static String settings_page_checkbox_keep_alive;
    public static String settings_page_checkbox_reuse_address;
    public static String settings_page_checkbox_tcp_no_delay;
    public static String settings_page_checkbox_tip_keep_whether_tcp;
    public static String settings_page_checkbox_tip_tcp_no_delay;
    public static String settings_page_checkbox_tip_wether_reuse_address;
    public static String settings_page_group_timeouts;
    public static String settings_page_label_spinner_connect_timeout;
    public static String settings_page_label_spinner_read_timeout;
    public static String settings_page_label_spinner_receive_buffer_size;
    public static String settings_page_label_spinner_send_buffer_size;
    public static String settings_page_label_spinner_solinger;
    public static String settings_page_label_spinner_tip_connect_timeout;
    public static String settings_page_label_spinner_tip_read_timeout;
    public static String settings_page_label_spinner_tip_receive_buffer_size;
    public static String settings_page_label_spinner_tip_send_buffer_size;
    public static String settings_page_label_spinner_tip_solinger;
    public static String settings_page_link_online_documentation;
    public static String settings_page_text_tcp_settings_controls;
    public static String settings_page_title_cas_tcp_settings;
    public static String settings_page_title_description;
    /**
     * Tab titles, column headers, field labels and the background job name used by the query trace
     * panel.
     */
    public static String query_trace_events;
    public static String query_trace_event;
    public static String query_trace_time;
    public static String query_trace_source;
    public static String query_trace_thread;
    public static String query_trace_info;
    public static String query_trace_queried_host;
    public static String query_trace_tried_hosts;
    public static String query_trace_consistency_level;
    public static String query_trace_read_job;

    /**
     * Label and tooltip for the address translator setting.
     */
    public static String settings_page_address_translator;
    public static String settings_page_address_translator_tip;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, YcqlUIMessages.class);
    }

    /**
     * Private so the holder is never instantiated; NLS assigns the static fields by reflection,
     * which is why they are not final.
     */
    private YcqlUIMessages() {}
}
