/*
 * Maps English region names to short codes in two read-only tables, one for countries and one for
 * US states, DC and territories. Both tables are built once, during class initialization, by the
 * same helper, which pairs each name with the string after it and keeps the listed order. Lookups
 * go by exact name, so a caller's spelling must match the keys here. Codes are not unique across
 * the two maps, so a code alone does not tell which table it came from.
 */
package geo.codes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Region names mapped to their codes: countries to ISO 3166-1 alpha-2 codes, and US states
 * (with DC and the inhabited territories) to USPS codes.
 */
public final class RegionCodes {

    /**
     * Keys follow this list's spelling, some in inverted form such as "Korea, South" or "Congo,
     * Democratic Republic of the", so a lookup with another spelling returns null. The table also
     * holds territories such as Bermuda and Hong Kong, and Kosovo's XK is a user-assigned code
     * rather than an ISO-assigned one.
     */
    public static final Map<String, String> countryCodes = toMap(
            "Afghanistan", "AF", "Albania", "AL", "Algeria", "DZ", "Andorra", "AD", "Angola", "AO",
            "Antigua and Barbuda", "AG", "Argentina", "AR", "Armenia", "AM", "Australia", "AU",
            "Austria", "AT", "Azerbaijan", "AZ", "Bahamas", "BS", "Bahrain", "BH", "Bangladesh", "BD",
            "Barbados", "BB", "Belarus", "BY", "Belgium", "BE", "Belize", "BZ", "Benin", "BJ",
            "Bermuda", "BM", "Bhutan", "BT", "Bolivia", "BO", "Bosnia and Herzegovina", "BA",
            "Botswana", "BW", "Brazil", "BR", "Brunei", "BN", "Bulgaria", "BG", "Burkina Faso", "BF",
            "Burundi", "BI", "Cabo Verde", "CV", "Cambodia", "KH", "Cameroon", "CM", "Canada", "CA",
            "Cayman Islands", "KY", "Central African Republic", "CF", "Chad", "TD", "Chile", "CL",
            "China", "CN", "Colombia", "CO", "Comoros", "KM", "Congo", "CG",
            "Congo, Democratic Republic of the", "CD", "Costa Rica", "CR", "Cote d'Ivoire", "CI",
            "Croatia", "HR", "Cuba", "CU", "Cyprus", "CY", "Czech Republic", "CZ", "Denmark", "DK",
            "Djibouti", "DJ", "Dominica", "DM", "Dominican Republic", "DO", "Ecuador", "EC",
            "Egypt", "EG", "El Salvador", "SV", "Equatorial Guinea", "GQ", "Eritrea", "ER",
            "Estonia", "EE", "Eswatini", "SZ", "Ethiopia", "ET", "Fiji", "FJ", "Finland", "FI",
            "France", "FR", "Gabon", "GA", "Gambia", "GM", "Georgia", "GE", "Germany", "DE",
            "Ghana", "GH", "Gibraltar", "GI", "Greece", "GR", "Greenland", "GL", "Grenada", "GD",
            "Guatemala", "GT", "Guernsey", "GG", "Guinea", "GN", "Guinea-Bissau", "GW", "Guyana", "GY",
            "Haiti", "HT", "Honduras", "HN", "Hong Kong", "HK", "Hungary", "HU", "Iceland", "IS",
            "India", "IN", "Indonesia", "ID", "Iran", "IR", "Iraq", "IQ", "Ireland", "IE",
            "Isle of Man", "IM", "Israel", "IL", "Italy", "IT", "Jamaica", "JM", "Japan", "JP",
            "Jersey", "JE", "Jordan", "JO", "Kazakhstan", "KZ", "Kenya", "KE", "Kiribati", "KI",
            "Korea, North", "KP", "Korea, South", "KR", "Kosovo", "XK", "Kuwait", "KW",
            "Kyrgyzstan", "KG", "Laos", "LA", "Latvia", "LV", "Lebanon", "LB", "Lesotho", "LS",
            "Liberia", "LR", "Libya", "LY", "Liechtenstein", "LI", "Lithuania", "LT",
            "Luxembourg", "LU", "Macau", "MO", "Madagascar", "MG", "Malawi", "MW", "Malaysia", "MY",
            "Maldives", "MV", "Mali", "ML", "Malta", "MT", "Marshall Islands", "MH",
            "Mauritania", "MR", "Mauritius", "MU", "Mexico", "MX", "Micronesia", "FM",
            "Moldova", "MD", "Monaco", "MC", "Mongolia", "MN", "Montenegro", "ME", "Morocco", "MA",
            "Mozambique", "MZ", "Myanmar", "MM", "Namibia", "NA", "Nauru", "NR", "Nepal", "NP",
            "Netherlands", "NL", "New Zealand", "NZ", "Nicaragua", "NI", "Niger", "NE",
            "Nigeria", "NG", "North Macedonia", "MK", "Norway", "NO", "Oman", "OM", "Pakistan", "PK",
            "Palau", "PW", "Palestine", "PS", "Panama", "PA", "Papua New Guinea", "PG",
            "Paraguay", "PY", "Peru", "PE", "Philippines", "PH", "Poland", "PL", "Portugal", "PT",
            "Qatar", "QA", "Romania", "RO", "Russia", "RU", "Rwanda", "RW",
            "Saint Kitts and Nevis", "KN", "Saint Lucia", "LC",
            "Saint Vincent and the Grenadines", "VC", "Samoa", "WS", "San Marino", "SM",
            "Sao Tome and Principe", "ST", "Saudi Arabia", "SA", "Senegal", "SN", "Serbia", "RS",
            "Seychelles", "SC", "Sierra Leone", "SL", "Singapore", "SG", "Slovakia", "SK",
            "Slovenia", "SI", "Solomon Islands", "SB", "Somalia", "SO", "South Africa", "ZA",
            "South Sudan", "SS", "Spain", "ES", "Sri Lanka", "LK", "Sudan", "SD", "Suriname", "SR",
            "Sweden", "SE", "Switzerland", "CH", "Syria", "SY", "Taiwan", "TW", "Tajikistan", "TJ",
            "Tanzania", "TZ", "Thailand", "TH", "Timor-Leste", "TL", "Togo", "TG", "Tonga", "TO",
            "Trinidad and Tobago", "TT", "Tunisia", "TN", "Turkey", "TR", "Turkmenistan", "TM",
            "Tuvalu", "TV", "Uganda", "UG", "Ukraine", "UA", "United Arab Emirates", "AE",
            "United Kingdom", "GB", "United States", "US", "Uruguay", "UY", "Uzbekistan", "UZ",
            "Vanuatu", "VU", "Vatican City", "VA", "Venezuela", "VE", "Vietnam", "VN",
            "Yemen", "YE", "Zambia", "ZM", "Zimbabwe", "ZW");

    /**
     * Many codes here also appear in countryCodes with another meaning: "CA" is California here
     * and Canada there, and "DE" is Delaware here and Germany there. Georgia is a key in both
     * maps, mapping to "GA" here and to "GE" there.
     */
    public static final Map<String, String> stateCodes = toMap(
            "Alabama", "AL", "Alaska", "AK", "Arizona", "AZ", "Arkansas", "AR", "California", "CA",
            "Colorado", "CO", "Connecticut", "CT", "Delaware", "DE", "District of Columbia", "DC",
            "Florida", "FL", "Georgia", "GA", "Hawaii", "HI", "Idaho", "ID", "Illinois", "IL",
            "Indiana", "IN", "Iowa", "IA", "Kansas", "KS", "Kentucky", "KY", "Louisiana", "LA",
            "Maine", "ME", "Maryland", "MD", "Massachusetts", "MA", "Michigan", "MI",
            "Minnesota", "MN", "Mississippi", "MS", "Missouri", "MO", "Montana", "MT",
            "Nebraska", "NE", "Nevada", "NV", "New Hampshire", "NH", "New Jersey", "NJ",
            "New Mexico", "NM", "New York", "NY", "North Carolina", "NC", "North Dakota", "ND",
            "Ohio", "OH", "Oklahoma", "OK", "Oregon", "OR", "Pennsylvania", "PA", "Rhode Island", "RI",
            "South Carolina", "SC", "South Dakota", "SD", "Tennessee", "TN", "Texas", "TX",
            "Utah", "UT", "Vermont", "VT", "Virginia", "VA", "Washington", "WA",
            "West Virginia", "WV", "Wisconsin", "WI", "Wyoming", "WY",
            "American Samoa", "AS", "Guam", "GU", "Northern Mariana Islands", "MP",
            "Puerto Rico", "PR", "U.S. Virgin Islands", "VI");

    /**
     * Only static tables live here, so no instance is ever made.
     */
    private RegionCodes() {
    }

    /**
     * Builds an unmodifiable map from alternating names and codes, keeping their order.
     */
    private static Map<String, String> toMap(String... namesAndCodes) {
        // Insertion order is kept, so iterating gives the names in the order they were passed in.
        Map<String, String> map = new LinkedHashMap<>();
        // Steps by two: index i holds a name and i + 1 its code. An odd-length argument list
        // throws ArrayIndexOutOfBoundsException when the last name is reached.
        for (int i = 0; i < namesAndCodes.length; i += 2) {
            // A repeated name overwrites the earlier code but keeps its first position in the
            // order.
            map.put(namesAndCodes[i], namesAndCodes[i + 1]);
        }
        // Callers get a read-only view, so put or remove throws UnsupportedOperationException, and
        // the backing map is never handed out.
        return Collections.unmodifiableMap(map);
    }
}
