package com.dradalix.model;

/**
 * Response of an endpoint that belongs to a part of the larger program not present here. No code
 * here reads a member of it, so it is empty.
 */
public class Center {
}
