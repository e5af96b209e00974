/*
 * Keeps an ordered, duplicate-free list of API base URLs plus a separate list of activity URLs,
 * and rotates through each with a wrapping index so callers can retry on the next host.
 * initDomains fills the main list in one of two ways: from a stored encrypted main domain followed
 * by the session's assist domains, or from a built-in primary URL, the given URLs and a built-in
 * fallback URL, saving that set encrypted to AppPreferences. loadDomains rebuilds the list the
 * same way when it is empty, reading the saved set instead of a passed list, so getCurrentDomain
 * and getNextDomain work before initDomains runs. The index updates and the list writers hold the
 * class lock.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.util.CryptoUtils;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkSession;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DomainUtils {

    /**
     * Position of the current host in sDomains; kept in range by wrapping to 0 whenever it is read
     * or advanced.
     */
    private static int sIndex;
    private static int sActivityIndex;
    /**
     * LinkedHashSet keeps insertion order for the index walk and ignores a URL added twice, so a
     * repeat keeps its first position.
     */
    private static LinkedHashSet<String> sDomains = new LinkedHashSet<>();
    private static List<String> sActivityDomains = new ArrayList<>();


    public static synchronized void initDomains(Context context, List<String> activityUrls){
        String mainUrl = AppPreferences.getGameMainDomain(context);
        if(!TextUtils.isEmpty(mainUrl)){
            // Cleared so that the main domain is at index 0, ahead of entries loaded earlier.
            sDomains.clear();
            sDomains.add(CryptoUtils.decrypt(mainUrl));
            List<String> assistList = SdkSession.getInstance().getGameDomainConfig().getGameAssistDomains();
            if(assistList != null && assistList.size() > 0){
                for(String assistUrl : assistList){
                    if(!TextUtils.isEmpty(assistUrl)){
                        sDomains.add(assistUrl);
                    }
                }
            }
        }else{
            sDomains.clear();
            // Built-in primary first, then the caller's URLs, then the built-in fallback last
            // unless it was already present.
            sDomains.add("https://mapi.primary-domain.example");

            if (activityUrls != null && activityUrls.size() > 0) {
                for (String gameUrl : activityUrls) {
                    if(!TextUtils.isEmpty(gameUrl)){
                        sDomains.add(gameUrl);
                    }
                }
            }

            sDomains.add("https://mapi.fallback-domain.example");

            // Only this branch persists the list; the saved set is what loadDomains reads back
            // when sDomains is empty.
            AppPreferences.setDomainList(context, encodeDomains(sDomains));
        }



        Logger.debug("---DomainUtils---sDomains : " + sDomains);
    }

    public static synchronized String getCurrentDomain(){
        String currentDomain = "";

        // Fills sDomains if it is empty; loadDomains takes the same class lock, which Java
        // monitors allow to be re-entered.
        loadDomains();

        // The class lock, also taken by getNextDomain and initDomains, covers this read and reset.
        sIndex = sIndex >= sDomains.size() ? 0 : sIndex;
        // Walks the set because LinkedHashSet has no index access; currentDomain stays "" only if
        // the set is empty.
        int i = 0;
        for(String domain : sDomains){
            if(i == sIndex){
                currentDomain = domain;
                break;
            }
            i++;
        }

        Logger.debug("---DomainUtils--- currentDomain : " + currentDomain + " sIndex : " + sIndex);
        return currentDomain;
    }

    public static String getNextDomain(){
        String nextDomain = "";

        loadDomains();

        synchronized (DomainUtils.class) {
            // Example with three domains: sIndex 2 becomes 3, wraps to 0, and the first domain is
            // returned.
            sIndex++;
            sIndex = sIndex >= sDomains.size() ? 0 : sIndex;

            int i = 0;
            for(String domain : sDomains){
                if(i == sIndex){
                    nextDomain = domain;
                    break;
                }
                i++;
            }
        }

        Logger.debug("---DomainUtils--- nextDomain : " + nextDomain + " sIndex : " + sIndex);
        return nextDomain;
    }

    private static synchronized void loadDomains(){
        if(sDomains.size() <= 0){
            String mainUrl = AppPreferences.getGameMainDomain(AppContextHolder.getContext());
            if(!TextUtils.isEmpty(mainUrl)){
                sDomains.add(CryptoUtils.decrypt(mainUrl));
                List<String> assistList = SdkSession.getInstance().getGameDomainConfig().getGameAssistDomains();
                if(assistList != null && assistList.size() > 0){
                    for(String assistUrl : assistList){
                        if(!TextUtils.isEmpty(assistUrl)){
                            sDomains.add(assistUrl);
                        }
                    }
                }
            }else{
                sDomains.add("https://mapi.primary-domain.example");
                Set<String> dynamicDomains = AppPreferences.getDomainList(AppContextHolder.getContext());
                // The saved set holds encrypted entries; decodeDomains turns them back into URLs,
                // and an absent set adds nothing.
                sDomains.addAll(decodeDomains(dynamicDomains));
                sDomains.add("https://mapi.fallback-domain.example");
            }
        }
    }

    /**
     * Encrypts each non-empty URL in order; null or empty input gives an empty set rather than
     * null, so the result can be stored directly.
     */
    private static Set<String> encodeDomains(Set<String> domains){
        Set<String> encodeDomains = null;
        if(domains != null && domains.size() > 0){
            encodeDomains = new LinkedHashSet<>(domains.size());
            for(String domain : domains){
                if(!TextUtils.isEmpty(domain)){
                    encodeDomains.add(CryptoUtils.encrypt(domain));
                }
            }
        }else {
            encodeDomains = new LinkedHashSet<>(1);
        }

        return encodeDomains;
    }

    /**
     * Inverse of encodeDomains; it never returns null, so addAll in loadDomains can take the
     * result as is.
     */
    private static Set<String> decodeDomains(Set<String> encodeDomains){
        Set<String> decodeDomains = null;
        if(encodeDomains != null && encodeDomains.size() > 0){
            decodeDomains = new LinkedHashSet<>(encodeDomains.size());
            for(String encodeDomain : encodeDomains){
                if(!TextUtils.isEmpty(encodeDomain)){
                    decodeDomains.add(CryptoUtils.decrypt(encodeDomain));
                }
            }
        }else{
            decodeDomains = new LinkedHashSet<>(1);
        }

        return decodeDomains;
    }


    /**
     * Replaces the activity list, keeping order and dropping null or empty entries; sActivityIndex
     * is not reset, and the readers wrap it if it is now out of range.
     */
    public static synchronized void setActivityDomains(List<String> domains) {
        sActivityDomains.clear();
        if (domains != null) {
            for (String s : domains) {
                if (!TextUtils.isEmpty(s)) {
                    sActivityDomains.add(s);
                }
            }
        }
        Logger.debug("---DomainUtils---updateActivityDomains : " + sActivityDomains);
    }

    public static boolean hasActivityDomains() {
        return sActivityDomains.size() > 0;
    }

    public static String getActivityNextDomain() {
        if (sActivityDomains.size() <= 0) {
            return "";
        }
        String nextDomain = "";
        synchronized (DomainUtils.class) {
            // Advances before reading and wraps after the last entry: with three entries the index
            // goes 0 to 1, 1 to 2, then 2 to 0, so the first call after start returns the second
            // entry.
            sActivityIndex = sActivityIndex >= sActivityDomains.size() - 1 ? 0 : sActivityIndex + 1;
            nextDomain = sActivityDomains.get(sActivityIndex);
        }
        Logger.debug("---DomainUtils---activityNextDomain : " + nextDomain);
        return nextDomain;
    }


    public static synchronized String getActivityCurrentDomain() {

        if (sActivityDomains.size() <= 0) {
            return "";
        }

        // Resets to 0 when a shorter list was set after the index had moved past its end.
        sActivityIndex = sActivityIndex >= sActivityDomains.size() ? 0 : sActivityIndex;
        String currentDomain = sActivityDomains.get(sActivityIndex);
        Logger.debug("---DomainUtils---getActivityCurrentDomain : " + currentDomain);
        return currentDomain;
    }

    /**
     * Brings the domains a game sets into the form the SDK joins paths to: "scheme://host[:port]",
     * https when no scheme is given, without a trailing slash; an empty domain gives "".
     */
    public static String formatGameDomain(String domain) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(domain.trim())) {
            return "";
        }
        String formatted = domain.trim();
        if (!formatted.contains("://")) {
            formatted = "https://" + formatted;
        }
        while (formatted.endsWith("/")) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }
        return formatted;
    }

    /**
     * Each domain formatted; empty ones are left out.
     */
    public static List<String> formatAssistDomains(List<String> domains) {
        List<String> formatted = new ArrayList<>();
        if (domains == null) {
            return formatted;
        }
        for (String domain : domains) {
            // Null and whitespace-only entries format to "" and are skipped.
            String one = formatGameDomain(domain);
            if (!one.isEmpty()) {
                formatted.add(one);
            }
        }
        return formatted;
    }
}
