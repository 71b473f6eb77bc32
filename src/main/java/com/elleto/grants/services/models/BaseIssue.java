/*
 * Empty marker interface: it declares nothing, so implementing it only tags a type.
 */
package com.elleto.grants.services.models;

public interface BaseIssue {
}
