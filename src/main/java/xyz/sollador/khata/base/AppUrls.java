/*
 * Holds three fixed web service endpoint addresses, all on one host, as public string constants.
 */
package xyz.sollador.khata.base;

public class AppUrls {
    public static final String url_all_items = "https://ledger.example/webservices/allitems";
    public static final String url_update_app = "https://ledger.example/webservices/getapp";
    public static final String url_release_info = "https://ledger.example/webservices/releaseinfo";
}
