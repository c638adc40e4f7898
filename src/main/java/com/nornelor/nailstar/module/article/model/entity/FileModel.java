/*
 * Has no fields, and ignoreUnknown lets Jackson read any JSON object into it.
 */
package com.nornelor.nailstar.module.article.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FileModel {
}
