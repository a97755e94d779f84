/*
 * Holds the static tables that describe the audio catalogue, indexed first by genre and then by
 * track. audio_display, audio_save_name and audio_links run in parallel, so entry [g][i] of each
 * refers to the same track. Only genre 0 has tracks; the other five rows are empty. getDomain
 * supplies the base address that audio_links puts in front of each file name.
 */
package com.elvania.shiva;

public class Lists {
    /**
     * domain_name is declared first because static fields initialize in textual order; if
     * audio_links were initialized before it, each link would begin with "null".
     */
    static String domain_name = getDomain();
    static int[] gList = new int[0];
    /**
     * genre_images and audio_images_512 hold one entry each, for genre 0. AudioListFragment reads
     * genre_images[genre_index], so only index 0 is covered there.
     */
    static Integer[] genre_images = {R.drawable.genre1_75};
    static int[][] audio_display = {new int[]{R.string.song1, R.string.song2, R.string.song3, R.string.song4, R.string.song5, R.string.song6, R.string.song7, R.string.song8, R.string.song9, R.string.song10, R.string.song11, R.string.song12, R.string.song13, R.string.song14, R.string.song15, R.string.song16, R.string.song17}, new int[0], new int[0], new int[0], new int[0], new int[0]};
    /**
     * These save names match the ends of the links on the next line one for one, so a track's
     * local file name equals its remote file name.
     */
    static String[][] audio_save_name = {new String[]{"Babam-Babam-Bam-Bam-Laheri.mp3", "Chal_Kanwariya_Chal_Kanwariya.mp3", "Chalo_Shivalay.mp3", "Hey_Bhole_Shankar_Padharo.mp3", "Hey_Shabhu_Baba_Mere_Bhole_Nath.mp3", "Jai-Ho-Jai-Bhole-Bhandari.mp3", "Jyotirling_Ka_Dhyan_Karo.mp3", "Karpoor-Gauram.mp3", "Mahamrityunjay_Mantra.mp3", "Mann_Mera_Mandir_Shiv_Meri_Puja.mp3", "Namami-Shamishaan.mp3", "Om_Jai_Shiv_Omkara.mp3", "Om_Namah_Shivay.mp3", "Om_Namah_Shivay_-_Om_Voices.mp3", "Shiv_Shankar_Beda_Paar_Karo.mp3", "Shiv_Shankar_Ko_Jisne_Pooja.mp3", "Subah_Subah_Le_Shiv_Ka_Naam.mp3"}, new String[0], new String[0], new String[0], new String[0], new String[0]};
    static String[][] audio_links = {new String[]{domain_name + "Babam-Babam-Bam-Bam-Laheri.mp3", domain_name + "Chal_Kanwariya_Chal_Kanwariya.mp3", domain_name + "Chalo_Shivalay.mp3", domain_name + "Hey_Bhole_Shankar_Padharo.mp3", domain_name + "Hey_Shabhu_Baba_Mere_Bhole_Nath.mp3", domain_name + "Jai-Ho-Jai-Bhole-Bhandari.mp3", domain_name + "Jyotirling_Ka_Dhyan_Karo.mp3", domain_name + "Karpoor-Gauram.mp3", domain_name + "Mahamrityunjay_Mantra.mp3", domain_name + "Mann_Mera_Mandir_Shiv_Meri_Puja.mp3", domain_name + "Namami-Shamishaan.mp3", domain_name + "Om_Jai_Shiv_Omkara.mp3", domain_name + "Om_Namah_Shivay.mp3", domain_name + "Om_Namah_Shivay_-_Om_Voices.mp3", domain_name + "Shiv_Shankar_Beda_Paar_Karo.mp3", domain_name + "Shiv_Shankar_Ko_Jisne_Pooja.mp3", domain_name + "Subah_Subah_Le_Shiv_Ka_Naam.mp3"}, new String[0], new String[0], new String[0], new String[0], new String[0]};
    static Integer[] audio_images_512 = {R.drawable.genre1};
    static Integer[] mThumbIds = new Integer[0];
    static Integer[] images_full = new Integer[0];

    public static String getDomain() {
        // The setting shiva.domain, when given, is the base address instead (e.g. a server on this machine).
        String setting = System.getProperty("shiva.domain");
        if (setting != null) {
            return setting;
        }
        String result = "";
        String source = "boespxbmm";
        // Shifts each lowercase letter back by one to build the host name.
        for (int i = 0; i < 9; i++) {
            int ch = source.charAt(i);
            if (ch >= 97 && ch <= 122) {
                ch = ((char) ch) - 1;
            }
            result = result + ((char) ch);
        }
        // The trailing slash lets audio_links append bare file names to form full addresses.
        return "https://" + result + ".in/elvania/shiva/";
    }
}
