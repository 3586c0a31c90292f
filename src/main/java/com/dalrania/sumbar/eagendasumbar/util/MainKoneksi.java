/*
 * Collects the server endpoints and a set of string constants as public static final fields, with
 * no methods. Each endpoint is the base URL plus a path, so all of them follow the base chosen
 * when the class loads. Several end in an open query parameter such as token= or id_user= and need
 * a value appended before use. The others are bare paths, and any parameters they take have to be
 * sent in some other way.
 */
package com.dalrania.sumbar.eagendasumbar.util;

public class MainKoneksi {

    /**
     * Every URL below is built from this base, which ends in a slash because the paths are
     * appended without one. The base is read once, when this class loads, from the system
     * property agenda.url, so a run can point the app at another server.
     */
    public static final String URL = System.getProperty("agenda.url", "https://api.example/mobile/");
    /**
     * URL is not a compile-time constant, because it comes from System.getProperty. So this and
     * every derived string is computed when the class is initialised, and other classes that use
     * them do not inline them.
     */
    public static final String URL_LOGIN_ASN = URL + "signin/login";
    public static final String URL_POST_LOGIN_SESSION = URL + "signin/log_session";
    public static final String URL_LOGOUT_ASN = URL + "signin/logout";
    public static final String URL_CHANGE_PASSWORD = URL + "account/update_password";
    public static final String URL_LIST_AGENDAMENUNGGU = URL + "draft/list_draft";
    /**
     * Both list URLs fix status_agenda in the query and end with an empty jenis_agenda=, which the
     * caller completes. This one and the next differ only in the status code.
     */
    public static final String URL_LIST_AGENDADIHADIRI = URL + "agenda/list_agenda?status_agenda=SH&jenis_agenda=";
    public static final String URL_LIST_AGENDADIWAKILKAN = URL + "agenda/list_agenda?status_agenda=SW&jenis_agenda=";
    public static final String URL_REVIEW_DRAFT_AGENDAMENUNGGUKD = URL + "draft/review_draft";
    /**
     * The agenda token must be appended directly after token=; nothing here encodes it.
     */
    public static final String URL_DETAIL_AGENDAHADIRI = URL + "agenda/detail_agenda?token=";
    public static final String URL_INSERT_AGENDA_PIMPINAN = URL + "draft/insert_draft";
    /**
     * These paths sit under draftnew/ and are separate from the draft/ routes of the same name
     * above, so switching between them changes which server route is called.
     */
    public static final String URL_NEWINSERT_AGENDA_PIMPINAN = URL + "draftnew/insert_draft";
    public static final String URL_NEWUPDATE_AGENDA_PIMPINAN = URL + "draftnew/update_draft";
    public static final String URL_DETAIL_AGENDAMENUNGGU = URL + "draft/detail_draft?token=";
    public static final String URL_DELETE_AGENDA_PIMPINAN = URL + "draft/delete_draft";
    public static final String URL_SHOW_PENERIMA_AGENDA = URL + "draft/list_penerima_agenda";
    public static final String URL_LIST_STATUS_AGENDA = URL + "draftnew/list_status";
    public static final String URL_REPORT_EXPORTTLAPORAN = URL + "laporan/export";
    public static final String URL_INSERT_NOTIFIKASI = URL + "notifikasi/insert";
    /**
     * Takes the user id appended as text. Its parameter name matches the value of
     * ID_USER_SHARED_PREF below.
     */
    public static final String URL_LIST_NOTIFIKASI = URL + "notifikasi/list?id_user=";
    /**
     * Ends in token_notifikasi=, the same text as TAG_TOKEN_NOTIFIKASI below; the notification
     * token is appended here.
     */
    public static final String URL_UPDATE_NOTIFIKASI = URL + "notifikasi/update?token_notifikasi=";
    /**
     * Same open token pattern, with token_agenda= matching the value of TAG_TOKEN_AGENDA_MENUNGGU
     * below.
     */
    public static final String URL_GET_NAMAPENERIMA_DISPOSISI = URL + "draft/list_penerima_disposisi?token_agenda=";

    /**
     * From here on the constants are plain key strings, not URLs, and they do not depend on the
     * base URL. Code that matches on them matches the string values, so changing a value changes
     * the key itself, not just its label.
     */
    public static final String session_status = "session_status";
    public static final String TAG_TOKEN_AGENDA_MENUNGGU = "token_agenda";
    public static final String TAG_TOKEN_NOTIFIKASI = "token_notifikasi";
    public static final String TAG_MESSAGE = "message";
    public static final String my_shared_preferences = "my_shared_preferences";
    public static final String USERNAME_USER_SHARED_PREF = "username";
    public static final String NAMA_LENGKAP_SHARED_PREF = "nama";
    public static final String ID_USER_SHARED_PREF = "id_user";
    public static final String ID_GROUP_SHARED_PREF = "id_group";
    public static final String JENIS_AGENDA_USER_SHARED_PREF = "jenis_agenda";
}
