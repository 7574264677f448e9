/*
 * Serializable base type that holds two long identifiers, id and identity.
 */
package com.fenrenix.advertising.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	public long id;

	public long identity;

}
