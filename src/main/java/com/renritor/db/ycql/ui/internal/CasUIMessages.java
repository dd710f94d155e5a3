/*
 * Holds localized UI strings for the YCQL connection page and TCP socket settings page, loaded
 * through Eclipse's NLS mechanism. When the class initializes, the static block binds each public
 * static String field to the bundle entry of the same name. Callers then just read the fields.
 */
package com.renritor.db.ycql.ui.internal;

import org.eclipse.osgi.util.NLS;

public class CasUIMessages extends NLS {

	/**
	 * Base name of the properties bundle, looked up with this class's loader, so it must match the
	 * package and base name of the resource files.
	 */
	private static final String BUNDLE_NAME = "com.renritor.db.ycql.ui.internal.YcqlResources"; //$NON-NLS-1$

	/**
	 * Field names are the message keys. Renaming a field without renaming its key in the bundle
	 * leaves the field without its translated text, and NLS then fills in a placeholder message.
	 */
	public static String connection_page_group_connection_setings;
	public static String connection_page_tip_text_contact_point;
	public static String connection_page_label_text_host;
	public static String connection_page_label_text_port;
	public static String connection_page_label_text_keyspace;
	public static String connection_page_label_text_user;
	public static String connection_page_label_text_password;
	public static String connection_page_checkbox_use_ssl;
	public static String connection_page_checkbox_tip_enable_ssl_connection;
	public static String connection_page_link_text_ssl_settings;
	public static String connection_page_group_misc;
	public static String connection_page_checkbox_enable_query_tracing;
	public static String connection_page_checkbox_tip_enable_cql_queries;
	public static String connection_page_label_combo_default_consistency_level;
	public static String connection_page_label_combo_tip_default_consistency_level;
	public static String settings_page_title_cas_tcp_settings;
	public static String settings_page_title_description;
	public static String settings_page_text_tcp_settings_controls;
	public static String settings_page_link_online_documentation;
	public static String settings_page_label_spinner_solinger;
	public static String settings_page_label_spinner_tip_solinger;
	public static String settings_page_label_spinner_connect_timeout;
	public static String settings_page_label_spinner_tip_connect_timeout;
	public static String settings_page_label_spinner_read_timeout;
	public static String settings_page_label_spinner_tip_read_timeout;
	public static String settings_page_label_spinner_receive_buffer_size;
	public static String settings_page_label_spinner_tip_receive_buffer_size;
	public static String settings_page_label_spinner_send_buffer_size;
	public static String settings_page_label_spinner_tip_send_buffer_size;
	public static String settings_page_group_timeouts;
	public static String settings_page_checkbox_tip_keep_whether_tcp;
	public static String settings_page_checkbox_keep_alive;
	public static String settings_page_checkbox_tcp_no_delay;
	public static String settings_page_checkbox_reuse_address;
	public static String settings_page_checkbox_tip_wether_reuse_address;
	public static String settings_page_checkbox_tip_tcp_no_delay;

	static {
		// initialize resource bundle
			NLS.initializeMessages(BUNDLE_NAME, CasUIMessages.class);
	}

	/**
	 * Private constructor keeps the class as a holder of static strings only.
	 */
	private CasUIMessages() {}
}
