/*
 * Declares an empty final class with no fields or methods.
 */
package com.almevia.resources;

public final class ResourceIdsBase
{
}
