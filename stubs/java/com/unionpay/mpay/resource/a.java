/* STAND-IN (UnionPay SDK, can't be had): a class of the SDK's resource package; c loads data.bin through its class loader. */
package com.unionpay.mpay.resource;

final class a {
}
