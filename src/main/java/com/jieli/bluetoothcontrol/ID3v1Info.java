/*
 * Parses a 128-byte ID3v1 tag block into fixed-size raw byte fields, and keeps a shared table that
 * maps a genre id to its name. The static create method checks the length and the leading "TAG"
 * marker. It then copies each field from its fixed offset into a new instance, and returns null
 * when the check fails. No text is decoded: each field keeps its bytes as they appear in the
 * buffer, padding included, so turning them into strings is left to the caller. The genre table is
 * filled by an instance initializer, so it is populated only once an instance has been
 * constructed.
 */
package com.jieli.bluetoothcontrol;

public class ID3v1Info {

    /**
     * The field arrays are sized to the tag layout: 3 + 30 + 30 + 30 + 4 + 30 + 1 = 128 bytes.
     * That is exactly the length create requires, so their order and sizes must stay in step with
     * the offsets used there; after create this one holds the "TAG" marker bytes.
     */
    public byte[] mHeader = new byte[3];
    public byte[] mTitle = new byte[30];
    public byte[] mArtist = new byte[30];
    public byte[] mAlbum = new byte[30];
    /**
     * Holds the four raw bytes of the year, not converted to a number.
     */
    public byte[] mYear = new byte[4];
    public byte[] mComment = new byte[30];
    /**
     * Holds one byte with the genre id. Java bytes are signed, so a stored value above 127 reads
     * as negative and needs masking with 0xFF before it can serve as an index into the genre
     * table.
     */
    public byte[] mGenre = new byte[1];
    /**
     * The array length of 148 matches the 148 names written in the initializer below, and the
     * position of each name is its genre id.
     */
    public static String[] GENRE_DEFINE = new String[148]; // The Genre and their id

    {
        // This runs as an instance initializer rather than a static one, so every construction,
        // including the one inside create, rewrites all entries of the shared static array. Before
        // the first instance exists, the entries are null. The counter advances once per name, so
        // inserting or removing a line shifts every id after it.
        int genreIndex = 0;
        // Worked example: Blues takes index 0, and counting on from there, Metal lands at index 9,
        // so a genre byte of 9 names Metal.
        GENRE_DEFINE[genreIndex++] = "Blues";
        GENRE_DEFINE[genreIndex++] = "ClassicRock";
        GENRE_DEFINE[genreIndex++] = "Country";
        GENRE_DEFINE[genreIndex++] = "Dance";
        GENRE_DEFINE[genreIndex++] = "Disco";
        GENRE_DEFINE[genreIndex++] = "Funk";
        GENRE_DEFINE[genreIndex++] = "Grunge";
        GENRE_DEFINE[genreIndex++] = "Hip-Hop";
        GENRE_DEFINE[genreIndex++] = "Jazz";
        GENRE_DEFINE[genreIndex++] = "Metal";
        GENRE_DEFINE[genreIndex++] = "NewAge";
        GENRE_DEFINE[genreIndex++] = "Oldies";
        GENRE_DEFINE[genreIndex++] = "Other";
        GENRE_DEFINE[genreIndex++] = "Pop";
        GENRE_DEFINE[genreIndex++] = "R&B";
        GENRE_DEFINE[genreIndex++] = "Rap";
        GENRE_DEFINE[genreIndex++] = "Reggae";
        GENRE_DEFINE[genreIndex++] = "Rock";
        GENRE_DEFINE[genreIndex++] = "Techno";
        GENRE_DEFINE[genreIndex++] = "Industrial";
        GENRE_DEFINE[genreIndex++] = "Alternative";
        GENRE_DEFINE[genreIndex++] = "Ska";
        GENRE_DEFINE[genreIndex++] = "DeathMetal";
        GENRE_DEFINE[genreIndex++] = "Pranks";
        GENRE_DEFINE[genreIndex++] = "Soundtrack";
        GENRE_DEFINE[genreIndex++] = "Euro-Techno";
        GENRE_DEFINE[genreIndex++] = "Ambient";
        GENRE_DEFINE[genreIndex++] = "Trip-Hop";
        GENRE_DEFINE[genreIndex++] = "Vocal";
        GENRE_DEFINE[genreIndex++] = "Jazz+Funk";
        GENRE_DEFINE[genreIndex++] = "Fusion";
        GENRE_DEFINE[genreIndex++] = "Trance";
        GENRE_DEFINE[genreIndex++] = "Classical";
        GENRE_DEFINE[genreIndex++] = "Instrumental";
        GENRE_DEFINE[genreIndex++] = "Acid";
        GENRE_DEFINE[genreIndex++] = "House";
        GENRE_DEFINE[genreIndex++] = "Game";
        GENRE_DEFINE[genreIndex++] = "SoundClip";
        GENRE_DEFINE[genreIndex++] = "Gospel";
        GENRE_DEFINE[genreIndex++] = "Noise";
        GENRE_DEFINE[genreIndex++] = "AlternRock";
        GENRE_DEFINE[genreIndex++] = "Bass";
        GENRE_DEFINE[genreIndex++] = "Soul";
        GENRE_DEFINE[genreIndex++] = "Punk";
        GENRE_DEFINE[genreIndex++] = "Space";
        GENRE_DEFINE[genreIndex++] = "Meditative";
        GENRE_DEFINE[genreIndex++] = "InstrumentalPop";
        GENRE_DEFINE[genreIndex++] = "InstrumentalRock";
        GENRE_DEFINE[genreIndex++] = "Ethnic";
        GENRE_DEFINE[genreIndex++] = "Gothic";
        GENRE_DEFINE[genreIndex++] = "Darkwave";
        GENRE_DEFINE[genreIndex++] = "Techno-Industrial";
        GENRE_DEFINE[genreIndex++] = "Electronic";
        GENRE_DEFINE[genreIndex++] = "Pop-Folk";
        GENRE_DEFINE[genreIndex++] = "Eurodance";
        GENRE_DEFINE[genreIndex++] = "Dream";
        GENRE_DEFINE[genreIndex++] = "SouthernRock";
        GENRE_DEFINE[genreIndex++] = "Comedy";
        GENRE_DEFINE[genreIndex++] = "Cult";
        GENRE_DEFINE[genreIndex++] = "Gangsta";
        GENRE_DEFINE[genreIndex++] = "Top40";
        GENRE_DEFINE[genreIndex++] = "ChristianRap";
        GENRE_DEFINE[genreIndex++] = "Pop/Funk";
        GENRE_DEFINE[genreIndex++] = "Jungle";
        GENRE_DEFINE[genreIndex++] = "NativeAmerican";
        GENRE_DEFINE[genreIndex++] = "Cabaret";
        GENRE_DEFINE[genreIndex++] = "NewWave";
        GENRE_DEFINE[genreIndex++] = "Psychadelic";
        GENRE_DEFINE[genreIndex++] = "Rave";
        GENRE_DEFINE[genreIndex++] = "Showtunes";
        GENRE_DEFINE[genreIndex++] = "Trailer";
        GENRE_DEFINE[genreIndex++] = "Lo-Fi";
        GENRE_DEFINE[genreIndex++] = "Tribal";
        GENRE_DEFINE[genreIndex++] = "AcidPunk";
        GENRE_DEFINE[genreIndex++] = "AcidJazz";
        GENRE_DEFINE[genreIndex++] = "Polka";
        GENRE_DEFINE[genreIndex++] = "Retro";
        GENRE_DEFINE[genreIndex++] = "Musical";
        GENRE_DEFINE[genreIndex++] = "Rock&Roll";
        GENRE_DEFINE[genreIndex++] = "HardRock";
        GENRE_DEFINE[genreIndex++] = "Folk";
        GENRE_DEFINE[genreIndex++] = "Folk-Rock";
        GENRE_DEFINE[genreIndex++] = "NationalFolk";
        GENRE_DEFINE[genreIndex++] = "Swing";
        GENRE_DEFINE[genreIndex++] = "FastFusion";
        GENRE_DEFINE[genreIndex++] = "Bebob";
        GENRE_DEFINE[genreIndex++] = "Latin";
        GENRE_DEFINE[genreIndex++] = "Revival";
        GENRE_DEFINE[genreIndex++] = "Celtic";
        GENRE_DEFINE[genreIndex++] = "Bluegrass";
        GENRE_DEFINE[genreIndex++] = "Avantgarde";
        GENRE_DEFINE[genreIndex++] = "GothicRock";
        GENRE_DEFINE[genreIndex++] = "ProgessiveRock";
        GENRE_DEFINE[genreIndex++] = "PsychedelicRock";
        GENRE_DEFINE[genreIndex++] = "SymphonicRock";
        GENRE_DEFINE[genreIndex++] = "SlowRock";
        GENRE_DEFINE[genreIndex++] = "BigBand";
        GENRE_DEFINE[genreIndex++] = "Chorus";
        GENRE_DEFINE[genreIndex++] = "EasyListening";
        GENRE_DEFINE[genreIndex++] = "Acoustic";
        GENRE_DEFINE[genreIndex++] = "Humour";
        GENRE_DEFINE[genreIndex++] = "Speech";
        GENRE_DEFINE[genreIndex++] = "Chanson";
        GENRE_DEFINE[genreIndex++] = "Opera";
        GENRE_DEFINE[genreIndex++] = "ChamberMusic";
        GENRE_DEFINE[genreIndex++] = "Sonata";
        GENRE_DEFINE[genreIndex++] = "Symphony";
        GENRE_DEFINE[genreIndex++] = "BootyBass";
        GENRE_DEFINE[genreIndex++] = "Primus";
        GENRE_DEFINE[genreIndex++] = "PornGroove";
        GENRE_DEFINE[genreIndex++] = "Satire";
        GENRE_DEFINE[genreIndex++] = "SlowJam";
        GENRE_DEFINE[genreIndex++] = "Club";
        GENRE_DEFINE[genreIndex++] = "Tango";
        GENRE_DEFINE[genreIndex++] = "Samba";
        GENRE_DEFINE[genreIndex++] = "Folklore";
        GENRE_DEFINE[genreIndex++] = "Ballad";
        GENRE_DEFINE[genreIndex++] = "PowerBallad";
        GENRE_DEFINE[genreIndex++] = "RhythmicSoul";
        GENRE_DEFINE[genreIndex++] = "Freestyle";
        GENRE_DEFINE[genreIndex++] = "Duet";
        GENRE_DEFINE[genreIndex++] = "PunkRock";
        GENRE_DEFINE[genreIndex++] = "DrumSolo";
        GENRE_DEFINE[genreIndex++] = "Acapella";
        GENRE_DEFINE[genreIndex++] = "Euro-House";
        GENRE_DEFINE[genreIndex++] = "DanceHall";
        GENRE_DEFINE[genreIndex++] = "Goa";
        GENRE_DEFINE[genreIndex++] = "Drum&Bass";
        GENRE_DEFINE[genreIndex++] = "Club-House";
        GENRE_DEFINE[genreIndex++] = "Hardcore";
        GENRE_DEFINE[genreIndex++] = "Terror";
        GENRE_DEFINE[genreIndex++] = "Indie";
        GENRE_DEFINE[genreIndex++] = "BritPop";
        GENRE_DEFINE[genreIndex++] = "Negerpunk";
        GENRE_DEFINE[genreIndex++] = "PolskPunk";
        GENRE_DEFINE[genreIndex++] = "Beat";
        GENRE_DEFINE[genreIndex++] = "ChristianGangstaRap";
        GENRE_DEFINE[genreIndex++] = "HeavyMetal";
        GENRE_DEFINE[genreIndex++] = "BlackMetal";
        GENRE_DEFINE[genreIndex++] = "Crossover";
        GENRE_DEFINE[genreIndex++] = "ContemporaryChristian";
        GENRE_DEFINE[genreIndex++] = "ChristianRock";
        GENRE_DEFINE[genreIndex++] = "Merengue";
        GENRE_DEFINE[genreIndex++] = "Salsa";
        GENRE_DEFINE[genreIndex++] = "TrashMetal";
        GENRE_DEFINE[genreIndex++] = "Anime";
        GENRE_DEFINE[genreIndex++] = "JPop";
        // The last entry lands at index 147, the final slot of the 148-element array; one more
        // assignment would throw ArrayIndexOutOfBoundsException.
        GENRE_DEFINE[genreIndex++] = "Synthpop";
    }

    /**
     * Returns a new instance whose fields are copies of slices of the buffer, so later changes to
     * the buffer do not reach it. Returns null when the buffer is not a tag.
     */
    public static ID3v1Info create(byte[] buffer) {
        int tmpNum;
        byte[] tmpBuffer;
        // The length is checked first, so the byte reads that follow cannot run past the end of a
        // shorter array; a null buffer throws NullPointerException here instead of returning null.
        // The chars are compared to the bytes numerically, so only the ASCII codes of T, A and G
        // pass.
        if (128 != buffer.length || 'T' != buffer[0] || 'A' != buffer[1] || 'G' != buffer[2]) {
            // The buffer is not an ID3 v1 tag
            return null;
        }
        // Constructing the instance here also runs the genre initializer, which fills the shared
        // table.
        ID3v1Info tmpInfo = new ID3v1Info();
        // header
        System.arraycopy(buffer, 0, tmpInfo.mHeader, 0, 3);
        // title
        tmpNum = 3;
        // tmpNum tracks the read offset and is advanced by the size of the previous field, giving
        // title at 3, artist at 33, album at 63, year at 93, comment at 97 and genre at 127.
        tmpBuffer = tmpInfo.mTitle;
        System.arraycopy(buffer, tmpNum, tmpBuffer, 0, 30);
        // artist
        tmpNum += 30;
        tmpBuffer = tmpInfo.mArtist;
        System.arraycopy(buffer, tmpNum, tmpBuffer, 0, 30);
        // album
        tmpNum += 30;
        tmpBuffer = tmpInfo.mAlbum;
        System.arraycopy(buffer, tmpNum, tmpBuffer, 0, 30);
        // year
        tmpNum += 30;
        tmpBuffer = tmpInfo.mYear;
        // The year occupies only four bytes starting at 93, so the comment starts at 97 rather
        // than at a multiple of 30.
        System.arraycopy(buffer, tmpNum, tmpBuffer, 0, 4);
        // comment
        tmpNum += 4;
        tmpBuffer = tmpInfo.mComment;
        System.arraycopy(buffer, tmpNum, tmpBuffer, 0, 30);
        // genre
        tmpNum += 30;
        tmpBuffer = tmpInfo.mGenre;
        // The genre byte at offset 127 is the last byte of the 128-byte buffer, so the copies
        // consume the whole block with no gap or overlap.
        System.arraycopy(buffer, tmpNum, tmpBuffer, 0, 1);
        return tmpInfo;
    }

}
