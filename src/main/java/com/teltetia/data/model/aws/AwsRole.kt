/*
 * Declares one class that has no properties or members.
 */
package com.teltetia.data.model.aws

class AwsRole
