/*
 * Holds one email record's details as nullable, mutable properties with no defaults, so every
 * constructor argument must be given; as a plain class, two instances are equal only if they are
 * the same object.
 */
package com.solmetec.turningpoint.models.user

class Email(var id: String?, var account: String?, var accountName: String?, var type: String?, var emailAddress: String?, var dateAdded: String?, var isPrimary: Boolean?, var isActive: Boolean?, var functionalCategory: String?, var functionalCategoryDescription: String?, var optOutIndicator: Boolean?, var optOutReasonCode: String?, var optOutReasonCodeDescription: String?, var optOutDate: String?, var dateLastSynced: String?, var externalSystem: String?, var externalSystemId: String?, var hasStudioOnlineAccount: Boolean?)
