/*
 * Bundles a conference list with the Resource describing how its load ended.
 */
package app.data.entity;

import com.elleto.grants.services.models.conferences.Conference;

import java.util.List;

public class ConferenceResult {
    public List<Conference> conferences;
    public Resource result;
}
