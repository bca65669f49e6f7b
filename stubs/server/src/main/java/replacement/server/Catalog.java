// Replacement server (a stand-in for the app's missing backend, not the product):
// the shape of src/main/resources/catalog.json, filled by Gson at start.
package replacement.server;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

final class Catalog {
    static final class DemoUser {
        String email, password, full_name, phone_number;
        List<Long> interestFields = new ArrayList<>();
        Long mainInterestField;
        boolean featureAdvertisement, premium;
    }
    static final class Editorial { long pk; String name; }
    static final class Color { long id; String hex_value, name, palette; }
    static final class Icon { long id; String name; }
    static final class Author { long id; String name, created, modified; }
    static final class Course { long id; long author; String title, created, modified; }
    static final class Module {
        long id, course, color;
        String name, title, description, link1, link2, link3, link4;
        boolean is_free, image;
        int order;
        Boolean podcastMode;
    }
    static final class Track {
        long id, module, duration;
        String title, created, modified, subtitle;
        boolean is_featured;
        int featured_order, tone;
    }
    static final class Banner { long id; String link; int order; boolean freeUser, freemiumUser; Long courseId; }
    static final class Page {
        long id;
        String title;
        int order;
        boolean image;
        List<Long> courses = new ArrayList<>();
        List<Banner> banners = new ArrayList<>(), bannersFreeUsers = new ArrayList<>(), bannersFreemiumUsers = new ArrayList<>();
    }
    static final class InterestField {
        long id, menuId, order, track, course;
        String name, labelChargedManyTimes, labelLearnThat;
    }
    static final class Mentor { long id; String title, link; boolean isFree; Long order; }
    static final class Advertisement { long id, duration; String title, description; int tone; }
    static final class BannerAdvertisement {
        long id;
        String dataInicio, dataFim, link;
        boolean free, freemium, monthly, annual;
        int showInterval;
    }
    static final class Billing { long id; boolean use_play_billing, use_pagarme; }
    static final class Geo { String defaultCountry = "BR"; }
    static final class Playlist {
        long id, color;
        Long icon;
        String title, created, modified;
        @SerializedName("public") boolean isPublic;
        boolean isFree;
        List<Long> tracks = new ArrayList<>();
    }

    long firstUserPk = 1000;
    boolean newUsersGetAdvertisements;
    DemoUser demoUser;
    Editorial editorial;
    List<Color> colors = new ArrayList<>();
    List<Icon> icons = new ArrayList<>();
    List<Author> authors = new ArrayList<>();
    List<Course> courses = new ArrayList<>();
    List<Module> modules = new ArrayList<>();
    List<Track> tracks = new ArrayList<>();
    List<Page> pages = new ArrayList<>();
    List<InterestField> interestFields = new ArrayList<>();
    List<Mentor> mentors = new ArrayList<>();
    List<Advertisement> advertisements = new ArrayList<>();
    List<BannerAdvertisement> bannerAdvertisements = new ArrayList<>();
    List<Playlist> editorialPlaylists = new ArrayList<>();
    Billing billing;
    Geo geoip = new Geo();
}
