// Stand-in for the key an outside ResultRequest takes with a result code (see ResultRequest).
package app.requests

interface ResultKey
